/*
 * Shows Report entries as editable rows of name, code, result, unit and reference, and writes text
 * changes in a row back into that row's Report. Tapping a field opens a single-value dialog from
 * dialogValue3. Tapping the reference first opens a chooser of reference-value types; the choice
 * leads to the two-box range dialog or to dialogValue3 with a comparison symbol. All dialogs share
 * one dialog field. The textsize argument also picks the mode: 40 means a reference value with a
 * symbol prefix, any other value means HTML-parsed plain input.
 */
package com.nortarex.plug.report.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.report.model.Report;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ReportBaseAdapter extends BaseAdapter {
    private Context context;
    private List<Report> reports;
    /**
     * Holds the most recently created dialog; each dialog method reassigns it, and close and
     * confirm handlers dismiss whatever it holds at click time.
     */
    private Dialog dialog = null;
    /**
     * Labels of the reference-value types, shown in the chooser in this order through MyAdapter;
     * the item click handler compares these exact strings, so a label changed here must be changed
     * there too or its choice does nothing.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Passed as textsize for the four plain fields; not being 40, it selects HTML-parsed input in
     * dialogValue3.
     */
    private int textsize = 20;
    /**
     * Must stay 40, because dialogValue3 tests for that literal value to strip and prefix the
     * comparison symbol.
     */
    private int textsize1 = 40;

    ArrayAdapter<String> av;
    String[] books = {"sample", "sampleitem", "samplelist", "samp"};

    public ReportBaseAdapter(Context context, List<Report> reports) {
        this.context = context;
        this.reports = reports;

        av = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, books);

        list.add("数值范围（例如：45.0～47.0）");
        list.add("数值范围（例如：45.0±47.0）");
        list.add("小于某值（例如：<1.5）");
        list.add("大于某值（例如：>1.5）");
        list.add("小于等于某值（例如：≤1.5）");
        list.add("大于等于某值（例如：≥1.5）");
        list.add("阴阳：（例如：阴性（阳性））");
        list.add("其他参考值范围");
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so the watcher and click listeners below are
        // bound to new views each time.
        View view = LayoutInflater.from(context).inflate(R.layout.report_item_report, null);
        final TextView tvName = (TextView) view.findViewById(R.id.tvNames);
        final TextView tvCode = (TextView) view.findViewById(R.id.tvCodes);
        final TextView tvResult = (TextView) view.findViewById(R.id.tvResult);
        final TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
        final TextView tvReference = (TextView) view.findViewById(R.id.tvReferences);

        final Report report = reports.get(position);


        // A non-null name is taken to mean the report has values, and then all five are parsed as
        // HTML so stored markup renders; otherwise the raw values are set unparsed.
        if (report.getName() !=null) {
            tvName.setText(Html.fromHtml(report.getName().toString()));
            tvCode.setText(Html.fromHtml(report.getCode().toString()));
            tvResult.setText(Html.fromHtml(report.getResult().toString()));
            tvUnit.setText(Html.fromHtml(report.getUnit().toString()));
            tvReference.setText(Html.fromHtml(report.getReference().toString()));
        } else {
            tvName.setText(report.getName());
            tvCode.setText(report.getCode());
            tvResult.setText(report.getResult());
            tvUnit.setText(report.getUnit());
            tvReference.setText(report.getReference());
        }


        // One watcher serves all five views and copies every field, not only the changed one, into
        // the Report; beforeTextChanged stores the old texts and onTextChanged the new ones, so
        // the Report ends with the edited text. Storing via toString keeps plain text only, so
        // HTML markup is not saved back.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                report.setName(tvName.getText().toString());
                report.setCode(tvCode.getText().toString());
                report.setResult(tvResult.getText().toString());
                report.setUnit(tvUnit.getText().toString());
                report.setReference(tvReference.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                report.setName(tvName.getText().toString());
                report.setCode(tvCode.getText().toString());
                report.setResult(tvResult.getText().toString());
                report.setUnit(tvUnit.getText().toString());
                report.setReference(tvReference.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Watchers are added after the initial setText calls above, so filling the row does not
        // itself write into the Report.
        tvName.addTextChangedListener(textWatcher);
        tvCode.addTextChangedListener(textWatcher);
        tvResult.addTextChangedListener(textWatcher);
        tvUnit.addTextChangedListener(textWatcher);
        tvReference.addTextChangedListener(textWatcher);


        // Only the reference goes through the type chooser; the other four fields open
        // dialogValue3 directly, where the symbol argument is just a caption such as the field
        // name.
        tvReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                referenceTypeChoose(tvReference);//参考值
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogValue3(tvName, "项目名称:", "修改项目名称", textsize);
            }
        });

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogValue3(tvCode, "代码:", "修改代码", textsize);
            }
        });

        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogValue3(tvResult, "结果:", "填写结果", textsize);
            }
        });

        tvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogValue3(tvUnit, "单位:", "修改单位", textsize);//单位
            }
        });


        return view;
    }

    /**
     * 参考值类型
     */
    public void referenceTypeChoose(final TextView tvReference) {
        dialog = new Dialog(context, R.style.ChoiceDialogs);
        dialog.setContentView(R.layout.report_dialog_reference_value_type);
        ListView listview_choice = (ListView) dialog.findViewById(R.id.listview_reference_value);
        Button btn_rep_dia_gb = (Button) dialog.findViewById(R.id.btn_rep_dia_gb);

        //对话框退出显示
        btn_rep_dia_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        /**
         * 选中之后获取的值
         */
        listview_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal must come before the follow-up dialog is built, because each follow-up
                // method reassigns the dialog field; done afterwards it would close the new dialog
                // instead of the chooser.
                dialog.dismiss();
                // The two range entries go to dialogReferenceValue2 with ～ or ±; the four
                // comparison entries go to dialogValue3 with their sign and textsize 40.
                if (list.get(position).equals("数值范围（例如：45.0～47.0）")) {
                    dialogReferenceValue2(tvReference, "～");
                }
                if (list.get(position).equals("数值范围（例如：45.0±47.0）")) {
                    dialogReferenceValue2(tvReference, "±");
                }
                if (list.get(position).equals("小于某值（例如：<1.5）")) {
                    dialogValue3(tvReference, "<", "修改参考值", textsize1);
                }
                if (list.get(position).equals("大于某值（例如：>1.5）")) {
                    dialogValue3(tvReference, ">", "修改参考值", textsize1);
                }
                if (list.get(position).equals("大于等于某值（例如：≥1.5）")) {
                    dialogValue3(tvReference, "≥", "修改参考值", textsize1);
                }
                if (list.get(position).equals("小于等于某值（例如：≤1.5）")) {
                    dialogValue3(tvReference, "≤", "修改参考值", textsize1);
                }
                // The last two entries pass an empty symbol, so dialogValue3 keeps the old text
                // whole and on confirm sets the typed text as is, without HTML parsing since
                // textsize is 40.
                if (list.get(position).equals("阴阳：（例如：阴性（阳性））")) {
                    dialogValue3(tvReference, "", "修改参考值", textsize1);
                }
                if(list.get(position).equals("其他参考值范围")){
                    dialogValue3(tvReference, "", "修改参考值", textsize1);
                }
            }
        });
        // MyAdapter renders the same list, so chooser row positions match the indexes used in the
        // click handler above.
        listview_choice.setAdapter(new MyAdapter(context));
        dialog.show();
    }

    /**
     * 范围参考值
     */
    private void dialogReferenceValue2(final TextView tvReference, final String symbol) {
        dialog = new Dialog(context, R.style.dialog_report_vlase);
        dialog.setContentView(R.layout.report_dialog_value);
        Button btn_drpv_sure = (Button) dialog.findViewById(R.id.btn_drpv_sure);
        final EditText editText1 = (EditText) dialog.findViewById(R.id.editvlas);
        final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
        Button btn_rep_dia_gb = (Button) dialog.findViewById(R.id.btn_rep_dia_gb);
        //关闭按钮
        btn_rep_dia_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_drpv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text of editText2 comes first: with 45.0 in editText2, 47.0 in editText1 and
                // symbol ～, the reference shows 45.0～47.0, passed through Html.fromHtml.
                tvReference.setText(Html.fromHtml(editText2.getText().toString() + symbol + editText1.getText().toString()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 修改单个值的对话框；textsize为40时在结果前加上符号
     */
    public void dialogValue3(final TextView tvField, final String symbol, final String title, final int textsize) {
        dialog = new Dialog(context, R.style.dialog_report_vlase);
        dialog.setContentView(R.layout.report_dialog_value3);
        Button btn_drpv_sure = (Button) dialog.findViewById(R.id.btn_drpv_sure);
        TextView tvSymbol = (TextView) dialog.findViewById(R.id.tv_value);
        final EditText edi_value = (EditText) dialog.findViewById(R.id.edi_value);
        TextView textView_title = (TextView) dialog.findViewById(R.id.textView_title);

        textView_title.setText(title);
        // A comparison symbol is shown beside the box and prefixed again on confirm, so the box
        // takes the old value without its leading symbol.
        edi_value.setText(textsize == 40 && symbol.length() > 0
                ? tvField.getText().toString().replaceFirst("^[<>≤≥]", "") : tvField.getText());
        tvSymbol.setTextSize(textsize);
        Button btn_rep_dia_gb = (Button) dialog.findViewById(R.id.btn_rep_dia_gb);

        //关闭按钮
        btn_rep_dia_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        tvSymbol.setText(symbol);
        btn_drpv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In reference mode the symbol is put back in front: choosing < and entering 1.5
                // gives <1.5, which the stripping above turns back into 1.5 when the dialog
                // reopens.
                if (textsize == 40) {
                    tvField.setText(symbol + edi_value.getText().toString());
                } else {
                    // Plain fields are parsed as HTML, so typed markup renders, and the
                    // TextWatcher then stores only its plain text in the Report.
                    tvField.setText(Html.fromHtml(edi_value.getText().toString()));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inner class so it can read the outer list; each chooser row inflates report_spinner_item and
     * shows the label at its position.
     */
    public class MyAdapter extends BaseAdapter {
        private Context c;

        public MyAdapter(Context c) {
            this.c = c;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(c).inflate(R.layout.report_spinner_item, null);

            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.spinn_tv);
                textView.setText(list.get(position));
            }

            return view;
        }

    }

}
