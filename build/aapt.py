#!/usr/bin/env python3
"""Builds the app's resource table with Debian's aapt, keeping the ids that R.java holds.

Copies src/main/res to <build dir>/res, writes there a values/public.xml that gives each resource that
exists the id R.java names (every R.id name is declared too), and runs
aapt package -> <build dir>/resources.ap_. The foods database, raw/foods.db, is built there from the
readable src/main/foods.sql.  Usage: python3 build/aapt.py <framework-res.apk> <build dir>
"""
import os, re, shutil, sqlite3, subprocess, sys
import xml.etree.ElementTree as ET

RES = 'src/main/res'
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'style': 'style', 'attr': 'attr'}


def r_ids():
    ids, kind = {}, None
    for line in open('src/main/java/com/syratec/www/hma/R.java', encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and kind != 'styleable':
            ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def existing(res):
    found = {}
    for folder in sorted(os.listdir(res)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                found.setdefault(kind, set()).add(name.split('.')[0])
                continue
            for item in ET.parse(path).getroot():
                if item.tag == 'declare-styleable':
                    for attr in item.findall('attr'):
                        if attr.get('format') or len(attr):
                            found.setdefault('attr', set()).add(attr.get('name'))
                    continue
                kind_of = item.get('type') if item.tag == 'item' else VALUE_TYPES.get(item.tag)
                if kind_of:
                    found.setdefault(kind_of, set()).add(item.get('name'))
    return found


def main():
    out_dir = sys.argv[2]
    res_out = os.path.join(out_dir, 'res')
    ids = r_ids()
    shutil.rmtree(res_out, ignore_errors=True)
    shutil.copytree(RES, res_out)
    os.makedirs(os.path.join(res_out, 'raw'), exist_ok=True)
    foods = sqlite3.connect(os.path.join(res_out, 'raw', 'foods.db'))
    foods.executescript(open('src/main/foods.sql', encoding='utf-8').read())
    foods.close()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for kind, names in sorted(existing(res_out).items()):
        if kind == 'id':
            continue
        for name in sorted(names):
            rid = ids.get(kind, {}).get(name.replace('.', '_'))
            if rid:
                lines.append(f'    <public type="{kind}" name="{name}" id="{rid}"/>')
    for name, rid in sorted(ids.get('id', {}).items()):
        lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="id" name="{name}" id="{rid}"/>')
    lines.append('</resources>')
    os.makedirs(os.path.join(res_out, 'values'), exist_ok=True)
    with open(os.path.join(res_out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')
    cmd = ['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-S', res_out,
           '-I', sys.argv[1], '-F', os.path.join(out_dir, 'resources.ap_')]
    if os.path.isdir('src/main/assets'):
        cmd[7:7] = ['-A', 'src/main/assets']
    subprocess.run(cmd, check=True)


if __name__ == '__main__':
    main()
