/*
 * Holds server endpoint strings as compile-time constants. rigest and KS_URL are built from
 * USER_URL, so editing USER_URL changes both. SYMPTOM_URL differs from SYMPTOM_URLs only by its
 * extra token query parameter.
 */
package com.nortarex.plug.common.util;

public class UrlUtil
{

    public static final String USER_URL = "http://www.cms-host.example/interface/hma/UserInterface.php";
    public static final String rigest = USER_URL + "?m=regist&data=jsonstr";
    public static final String KS_URL = USER_URL;
    public static final String URL_REPORT = "http://www.cms-host.example/interface/hma/ReportInterface.php";
    public static final String healthcare_URL = "http://www.cms-host.example/download/hc/HealthCenter.apk";
    public static final String SYMPTOM_URL = "http://www.cms-host.example/interface/hma/AutognosisInterface.php?c=autognosis&token=$token";
    public static final String SYMPTOM_URLs = "http://www.cms-host.example/interface/hma/AutognosisInterface.php?c=autognosis";
}
