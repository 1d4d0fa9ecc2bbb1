package com.nortarex.plug.report;

import com.nortarex.TestSupport;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HcShot16 {
    @Test
    public void https() throws Exception {
        TestSupport.startServer();
        for (String u : new String[] {"https://www.download.example/download/hc/HealthCenter.apk", "http://www.hcportal.example/download/hc/HealthCenter.apk"}) {
            System.out.println("GOT " + new String(new URL(u).openStream().readAllBytes(), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://www.hcportal.example/interface/hma/UserInterface.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("data=%7B%27type%27%3A%27auto_register%27%7D".getBytes());
        String reg = new String(c.getInputStream().readAllBytes(), "UTF-8");
        System.out.println("GOT " + reg);
        org.json.JSONObject j = new org.json.JSONObject(reg);
        for (String pw : new String[] {"000000x", j.getString("password"), j.getString("password")}) {
            c = (java.net.HttpURLConnection) new URL("http://www.hcportal.example/interface/hma/UserInterface.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("data=" + java.net.URLEncoder.encode("{'type':'unregister','account':'" + j.getString("account") + "','password':'" + pw + "'}", "UTF-8")).getBytes());
            System.out.println("GOT " + new String(c.getInputStream().readAllBytes(), "UTF-8"));
        }
    }
}
