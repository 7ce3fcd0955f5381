/*
 * Adjusts pages shown in a WebView by injecting small JavaScript snippets through loadUrl calls
 * with the javascript: scheme. The single method picks snippets by the page URL: the two bundled
 * asset pages skip the viewport and header changes, four listed pages and pages under the
 * scholarship path get extra hiding, and every page gets the footer snippets. Each loadUrl call is
 * a separate script, so an error in one does not stop the next.
 */
package com.zenveto.shaaladarpan;

import android.webkit.WebView;

public class hidesomeid
{


    /**
     * url must not be null. Every comparison is exact and case-sensitive, so a query string or
     * different letter case misses a match.
     */
    public void hidesomeitems(WebView view,String url)
    {

        // Every other URL passes this test, including remote pages not named below.
        if (!url.equals("file:///android_asset/index.html") && !url.equals("file:///android_asset/nsp.html")) {

            // JavaScript replace with a string pattern changes only the first match, so
            // width=device-width becomes width=1048px, a fixed layout width.
            String viewportTagToReplace = "device-width";
            String viewportTagReplacement = "1048px";
            view.loadUrl("javascript:(function(){document.head.innerHTML = document.head.innerHTML.replace('"
                    + viewportTagToReplace + "', '" + viewportTagReplacement + "')})()");

            // Setting innerHTML reparses the whole head, so each of these replacements rebuilds it
            // in turn.
            String userScalableTagToReplace = "user-scalable=no";
            String userScalableTagReplacement = "user-scalable=1";
            view.loadUrl("javascript:(function(){document.head.innerHTML = document.head.innerHTML.replace('"
                    + userScalableTagToReplace + "', '" + userScalableTagReplacement + "')})()");

            // This is a text match: maximum-scale=1.0 becomes maximum-scale=3.0, which allows
            // pinch zoom up to three times.
            String maximumScaleTagToReplace = "maximum-scale=1";
            String maximumScaleTagReplacement = "maximum-scale=3";
            view.loadUrl("javascript:(function(){document.head.innerHTML = document.head.innerHTML.replace('"
                    + maximumScaleTagToReplace + "', '" + maximumScaleTagReplacement + "')})()");

            // If no element has this id, getElementById returns null and the snippet throws,
            // leaving the page unchanged.
            view.loadUrl("javascript:(function() { var element = document.getElementById('headerOut');" +
                    "element.parentNode.removeChild(element);})()");
        }
            // This runs for every URL, the asset pages included, and hides only the first element
            // with the class.
            view.loadUrl("javascript:(function() { var myElements = document.getElementsByClassName('footersection');" +
        " myElements[0].style.display = 'none'; })()");
        // These four pages carry their header under the id headerOuter rather than headerOut.
        if(url.equals("https://rajshaladarpan.nic.in/SD2/Home/Staff/Stafflogin.aspx")||url.equals(
                "https://rajshaladarpan.nic.in/SD2/Home/Staff/default.aspx")||url.equals(
                        "https://rajsmsa.nic.in/public/ViewAll.aspx")||
                url.equals("https://rajshaladarpan.nic.in/SD2/Home/Public2/CitizenCorner/SchoolSearch.aspx"))
        {
            view.loadUrl("javascript:(function() { var element = document.getElementById('headerOuter');" +
                    "element.parentNode.removeChild(element);})()");
        }

        // Each class here has its own call, so a missing class skips only that one hide.
        if(url.equals("https://rajshaladarpan.nic.in/SD2/Home/Public/EmployeeSearch.aspx"))
        {
            view.loadUrl("javascript:(function() { var myElements = document.getElementsByClassName('top_strip');" +
                    " myElements[0].style.display = 'none'; })()");

            view.loadUrl("javascript:(function() { var myElements = document.getElementsByClassName('header_area');" +
                    " myElements[0].style.display = 'none'; })()");
            view.loadUrl("javascript:(function() { var myElements = document.getElementsByClassName('top_navigation');" +
                    " myElements[0].style.display = 'none'; })()");
            view.loadUrl("javascript:(function() { var myElements = document.getElementsByClassName('footer_area');" +
                    " myElements[0].style.display = 'none'; })()");
        }
        // startsWith is case-sensitive. All four hides share one script, so a missing earlier
        // class stops the later ones.
        if(url.startsWith("https://rajshaladarpan.nic.in/sd2/Scholarship")) { // some msg removed from scholership page.
            view.loadUrl("javascript:(function() { var myElements2 = document.getElementsByClassName('header-top1');" +
                    " myElements2[0].style.display = 'none'; " +
                    "var myElements3 = document.getElementsByClassName('container-fluid clearfix');" +
                    " myElements3[0].style.display = 'none'; " +

                    "var myElements = document.getElementsByClassName('footer-bs');" +

                    "" +
                            " myElements[0].style.display = 'none'; " +

                    "var myElements1 = document.getElementsByClassName('AppFormRight position-relative d-flex justify-content-center flex-column align-items-center text-center p-5 text-white');" +


                    "" +
                    " myElements1[0].style.visibility = 'hidden'; " +
                    " myElements1[0].style.height  = '2px'; " +
                    "})()");
        }
        // remove footer from all pages.
        view.loadUrl("javascript:(function() { var element = document.getElementById('footerSection');" +
                "element.parentNode.removeChild(element);})()");
    }

}
