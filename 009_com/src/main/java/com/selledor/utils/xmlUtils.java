/*
 * Builds XML and HTML response text and writes it to a servlet response, alongside string helpers
 * that strip or add XML headers, wrap and merge ROWSET documents, escape text and read a file into
 * a string. Every show and message method sets status 200 and a content type, gets the writer,
 * prints one complete page and closes the writer. A response can therefore take only one of these
 * calls. showXSLPage adds the XML declaration and a stylesheet instruction in front of the body,
 * and the XSL overload of errorHTML builds its MESSAGE document on top of it.
 */
package com.selledor.utils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class xmlUtils {
    /**
     * Content types used by the HTML and XML writer methods, both declaring UTF-8.
     */
    public static String CONTENTTYPEHTML = "text/html; charset=UTF-8";
    public static String CONTENTTYPEXML = "text/xml; charset=UTF-8";
    public static String XMLHEADER = "<?xml version='1.0' ?>";
    /**
     * As a regex, this matches only the exact text <?xml version = '1.0'?>, with spaces around the
     * equals sign and no space before ?>; declarations spelled any other way are left in place.
     */
    public static String REGXMLHEADER = "<\\?xml version = '1.0'\\?>";

    /**
     * Shared page opening used by showHTMLPage and both rightHTML overloads, with HTMLFOOTER as
     * the matching end.
     */
    public static String HTMLHEADER =
            "<HTML><HEAD><TITLE></TITLE>" +
                    "<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">" +
                    "<META http-equiv=Pragma content=no-cache>" +
                    "<link rel=\"stylesheet\" href=\"style/css.css\"></HEAD>" +
                    "<BODY bgcolor=#ffffff>" +
                    "<CENTER>";

    public static String HTMLFOOTER = "</body></html>";


    /**
     * Removes the XML declaration matched by REGXMLHEADER.
     * @param xml XML text
     * @return the XML without its declaration
     */
    public static String chopHeader(String xml) {
        // replaceAll removes every matching declaration, not only the first.
        return xml.replaceAll(REGXMLHEADER, "");
    }

    /**
     * Builds an xml-stylesheet processing instruction.
     * @param xslPage stylesheet href
     * @return the processing instruction
     */
    public static String xslStyle(String xslPage) throws IOException {
        // Example: xslStyle("a.xsl") returns a newline, then <?xml-stylesheet href="a.xsl"
        // type="text/xsl"?>, then a newline.
        return "\n<?xml-stylesheet href=\"" + xslPage + "\" type=\"text/xsl\"?>\n";
    }

    /**
     * Wraps the XML in an element with the given tag.
     * @param xmlStr inner XML
     * @param warpTag wrapping tag name
     * @return the wrapped XML
     */
    public static String xmlWARP(String xmlStr, String warpTag) {
        // Example: xmlWARP("<A/>", "ROOT") gives "<ROOT>\n<A/></ROOT>\n"; xmlStr is not given a
        // trailing newline of its own.
        return "<" + warpTag + ">\n" + xmlStr + "</" + warpTag + ">\n";
    }

    /**
     * Inserts subXML before the last closing ROWSET tag.
     * @param xmlString XML containing a ROWSET element
     * @param subXML XML to insert
     * @return the merged XML
     */
    public static String xmlMerg(String xmlString, String subXML) {
        String retStr;
        // Everything from the last </ROWSET> onward is cut and replaced by subXML plus a new
        // </ROWSET>, so text after that tag is dropped; "<ROWSET><R/></ROWSET>" merged with "<R/>"
        // gives "<ROWSET><R/><R/></ROWSET>".
        if (xmlString.lastIndexOf("</ROWSET>") > 0) {
            retStr = xmlString.substring(0, xmlString.lastIndexOf("</ROWSET>")) + subXML + "</ROWSET>";
        } else {
            // An empty <ROWSET/> is expanded so the same cut works; if neither form is present,
            // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
            xmlString = xmlString.replaceAll("<ROWSET/>", "<ROWSET> </ROWSET>");
            retStr = xmlString.substring(0, xmlString.lastIndexOf("</ROWSET>")) + subXML + "</ROWSET>";
        }
        return retStr;
    }

    public static void showXMLPage(HttpServletResponse res, String xmlStr) throws IOException {

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEXML);
        PrintWriter out = res.getWriter();
        out.print(xmlStr);
        // Closing the writer ends the response body, so nothing can be written after this call.
        out.close();
    }

    public static void showXSLPage(HttpServletResponse res, String xmlStr, String xslPage) throws IOException {

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEXML);
        PrintWriter out = res.getWriter();
        // The declaration and stylesheet instruction go in front, so xmlStr must not carry its own
        // declaration; chopHeader can strip one.
        xmlStr = XMLHEADER + xslStyle(xslPage) + xmlStr;
        out.print(xmlStr);
        out.close();
    }

    public static void showHTMLPage(HttpServletResponse res, String htmlStr) throws IOException {

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();
        htmlStr = HTMLHEADER + htmlStr + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }

    /**
     * Shows an error message rendered through an XSL stylesheet.
     * @param res http response
     * @param errorStr error message
     * @param xslPage stylesheet; a default is used when empty
     * @throws IOException
     */
    public static void errorHTML(HttpServletResponse res, String errorStr, String xslPage) throws IOException {
        // A null or empty stylesheet falls back to a path relative to the requesting page.
        if (xslPage == null
                || xslPage.equals("")) {
            xslPage = "../common/errorHTML.xsl";
        }
        // errorStr is placed inside MESSAGE as given, so text containing < or & must be escaped
        // first, for example with formatXML, for the document to stay well-formed.
        String xmlString = "<MESSAGE>" + errorStr + "</MESSAGE>\n";

        showXSLPage(res, xmlString, xslPage);
    }

    /**
     * Writes a complete HTML message page whose button goes back in browser history and disables
     * itself on click; the body's onload focuses that button by its name, back.
     */
    public static void errorHTML(HttpServletResponse res, String errorStr) throws IOException {
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();

        String HTMLHEADER1 =
                "<HTML><HEAD><TITLE>messageHTML</TITLE>" +
                        "<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">" +
                        "<META http-equiv=Pragma content=no-cache>" +
                        "<link rel=\"stylesheet\" href=\"../style/style1.css\"></HEAD>" +
                        "<BODY onload=\"javascript:back.focus();\">" +
                        "<CENTER>";
        String errorBody =
                "<TABLE class=tab_message><TBODY>" +
                        "<br><br><br>" +
                        "<TR><TD class=\"td_bg_list\">结 果 信 息</TD></TR>" +
                        "<TR><TD align=middle><font class=hint>" + errorStr + "</font></TD></TR>" +
                        "<TR><TD class=\"td_bg_list\">" +
                        "<input type=\"button\" class=\"button\" name=\"back\" " +
                        "onclick=\"javascript:history.back();this.disabled=true;\"" +
                        " value=\" 返 回 \"></input>" +
                        "</TD></TR>" +
                        "</TBODY></TABLE>";

        String htmlStr = HTMLHEADER1 + errorBody + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }

    /**
     * Same layout as the plain errorHTML, but its button closes the browser window instead of
     * going back.
     */
    public static void mesCloseHTML(HttpServletResponse res, String errorStr) throws IOException {
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();

        String HTMLHEADER1 =
                "<HTML><HEAD><TITLE>messageHTML</TITLE>" +
                        "<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">" +
                        "<META http-equiv=Pragma content=no-cache>" +
                        "<link rel=\"stylesheet\" href=\"../style/style1.css\"></HEAD>" +
                        "<BODY onload=\"javascript:back.focus();\">" +
                        "<CENTER>";

        String errorBody =
                "<TABLE class=tab_message><TBODY>" +
                        "<br><br><br>" +
                        "<TR><TD class=\"td_bg_list\">结 果 信 息</TD></TR>" +
                        "<TR><TD align=middle><font class=hint>" + errorStr + "</font></TD></TR>" +
                        "<TR><TD class=\"td_bg_list\">" +
                        "<input type=\"button\" class=\"button\" name=\"cos\" " +
                        "onclick=\"javascript:window.close();\"" +
                        " value=\" 关 闭 \"></input>" +
                        "</TD></TR>" +
                        "</TBODY></TABLE>";

        String htmlStr = HTMLHEADER1 + errorBody + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }


    /**
     * Frames msgStr in a nested fixed-size table with a back link, using the style/css.css
     * stylesheet rather than ../style/style1.css.
     */
    public static void sysMsgHTML(HttpServletResponse res, String msgStr) throws IOException {
        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();

        String HTMLHEADER1 =
                "<HTML><HEAD><TITLE>messageHTML</TITLE>" +
                        "<META http-equiv=Content-Type content=\"text/html; charset=UTF-8\">" +
                        "<META http-equiv=Pragma content=no-cache>" +
                        "<link rel=\"stylesheet\" href=\"style/css.css\"></HEAD>" +
                        "<BODY bgcolor=#ffffff onload=\"javascript:back.focus();\">" +
                        "<CENTER>";
        String errorBody =
                "<TABLE border=\"0\" cellPadding=\"0\" cellSpacing=\"0\" class=\"table11\" width=\"100%\">" +
                        "<TR><TD class=\"td11\" height=\"520\" align=\"center\">" +
                        "<TABLE border=\"0\" cellPadding=\"0\" cellSpacing=\"0\" " +
                        "class=\"table11\" align=\"center\" width=\"350\"><TR>" +
                        "<TD class=\"td11\" height=22 bgcolor=\"#e8ebf5\">&#160;系统信息</TD></TR>" +
                        "<TR><TD align=center class=\"td11\"><TABLE height=130><TR><TD><font class=hint>" +
                        msgStr + "</font><br/></TD></TR>" +
                        "<TR><TD align=middle><A href=\"javascript:history.back();\" name=\"back\">返 回</a></TD></TR></TABLE>" +
                        "</TD>" +
                        "</TR>" +
                        "</TABLE>" +
                        "</TD>" +
                        "</TR>" +
                        "</TABLE>";
        String htmlStr = HTMLHEADER1 + errorBody + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }


    /**
     * Shows a result message page; handID is written before the message table.
     * @param res http response
     * @param rightStr result message
     * @param handID markup placed after the page header
     * @throws IOException
     */
    public static void rightHTML(HttpServletResponse res, String rightStr, String handID) throws IOException {

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();

        String rightBody =
                "<TABLE class=tab1><TBODY onload=\"javascript:back.focus();\">" +
                        "<TR><TD align=middle><font class=title>结果信息</font> <hr></TD></TR>" +
                        "<TR><TD align=middle><font class=hint>" + rightStr + "</font></TD></TR>" +
                        "<TR><TD align=middle><A href=\"javascript:history.back();\" name=\"back\">返回</a></TD></TR>" +
                        "</TBODY></TABLE>";

        // handID is written as raw markup between the shared header and the result table.
        String htmlStr = HTMLHEADER + handID + rightBody + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }

    /**
     * Same page as the three-argument overload, with nothing between the header and the table.
     */
    public static void rightHTML(HttpServletResponse res, String rightStr) throws IOException {

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentType(CONTENTTYPEHTML);
        PrintWriter out = res.getWriter();

        String rightBody =
                "<TABLE class=tab1><TBODY onload=\"javascript:back.focus();\">" +
                        "<TR><TD align=middle><font class=title>结果信息</font> <hr></TD></TR>" +
                        "<TR><TD align=middle><font class=hint>" + rightStr + "</font></TD></TR>" +
                        "<TR><TD align=middle><A href=\"javascript:history.back();\" name=\"back\">返回</a></TD></TR>" +
                        "</TBODY></TABLE>";
        String htmlStr = HTMLHEADER + rightBody + HTMLFOOTER;
        out.print(htmlStr);
        out.close();
    }

    /**
     * Re-decodes the string's bytes from srcCharset as destCharset; empty on an unknown charset.
     */
    public static String charsetEncode(String inStr, String srcCharset, String destCharset) {
        String outStr = "";
        try {
            // Reads the string's bytes in srcCharset and decodes them as destCharset; an
            // unsupported charset name raises UnsupportedEncodingException, an IOException, which
            // leaves outStr empty, and a null inStr throws NullPointerException.
            outStr = new String(inStr.getBytes(srcCharset), destCharset);
        } catch (IOException e) {
        }
        return outStr;
    }

    /**
     * Reads the whole named file as one string through Common.file2String; FileNotFoundException
     * and other IOExceptions reach the caller.
     */
    public static String getTMP(String tmpname) throws IOException {
        String rets = "";
        String filename = tmpname;
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new FileReader(filename));
            rets = Common.file2String(in);
            in.close();
        } catch (EOFException e) {
            // The sentinel "-1" is returned only for EOFException, and the finally block still
            // closes the reader.
            return "-1";
        } finally {
            // The finally block closes the reader on every path, including when file2String
            // throws.
            if (in != null) {
                in.close();
            }
        }
        return rets;
    }
    /**
     * Escapes &amp;, &lt; and &gt; for use in XML text.
     * @param tmpStr text to escape
     * @return the escaped text, or "" for null or empty input
     * @throws Exception
     */
      public static String formatXML(String tmpStr)throws Exception{
            if(tmpStr == null
                    || tmpStr.equals(""))
                return "";

            // & must be replaced first, or the & in the &lt; and &gt; just added would become
            // &amp;; "a<b&c" becomes "a&lt;b&amp;c".
            tmpStr = tmpStr.replaceAll("&", "&amp;");
            tmpStr = tmpStr.replaceAll("<", "&lt;");
            tmpStr = tmpStr.replaceAll(">", "&gt;");

            return tmpStr;
    }

    /**
     * Wraps the text in a CDATA section.
     * @param tmpStr text to wrap
     * @return the CDATA section, or "" for null or empty input
     */
    public static String changeXMLToValue(String tmpStr){
        try{

            if(tmpStr == null
                    || tmpStr.equals(""))
                return "";

           // The text is wrapped as is, so it must not itself contain "]]>", which would end the
           // section early.
           return "<![CDATA[" + tmpStr + "]]>";

        }catch(Exception e){
            // On any exception the input is printed with the error and returned unwrapped.
            System.out.println("The method of formatXML for class xmlUtils Throws  Exception:" + e.toString());
            return tmpStr;
        }
    }
}
