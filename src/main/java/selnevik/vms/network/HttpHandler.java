/*
 * Fetches an employee list over HTTP with the Apache client and turns its XML into
 * EmployeeListData using android.sax listeners bound to the Contact path. During parsing, each
 * listener writes into the shared static eItem, which the Contact start creates and the Contact
 * end keeps or discards. Also provides a helper that strips an XML string wrapper from a response
 * body, and two methods that run a Runnable on a single replaceable background thread.
 */
package selnevik.vms.network;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.EmployeeListData;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HttpHandler {

    private static String TAG =HttpHandler.class.getSimpleName();
    /**
     * Each HttpHandler owns its own client; httpget and response are overwritten by every connect
     * call.
     */
    HttpClient httpClient = null;
    HttpGet httpget = null;
    HttpResponse response = null;
    Thread httpRequestThread;
    /**
     * The Contact record currently being filled. It is public and static, set at each Contact
     * start and cleared at its end.
     */
    public static EmployeeItem eItem;


    public HttpHandler(){

        if(httpClient==null){
            httpClient = new DefaultHttpClient();
        }

    }


    /**
     * Registers listeners for Response/ResponseDetails/ResponseData/DataList/Contact, then lets
     * initParsing drive them. Static synchronized, so two parses never share eItem at once. Any
     * Throwable is logged and the contacts gathered so far are returned; the result is never null
     * but can be empty or partial.
     */
    public static synchronized EmployeeListData parseResponseForEmployees(HttpResponse response) {

       final EmployeeListData employees = new EmployeeListData();
        try {
            RootElement root = new RootElement("Response");
            // Only Contact elements at exactly this nesting are matched; Contact elements anywhere
            // else are ignored.
            Element element = root.getChild("ResponseDetails").getChild("ResponseData").getChild("DataList").getChild("Contact");
            element.setStartElementListener(new StartElementListener() {

                public void start(Attributes attributes) {
                    eItem = new EmployeeItem();
                }

            });

            element.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Only records whose IsActive is 1 are kept, with the full name joined by one
                    // space, so "Ann" and "Lee" give "Ann Lee".
                    if (eItem != null && eItem.getIsActive() ==1) {
                        eItem.setFullName(eItem.getFirstname()+" "+eItem.getLastname());
                        employees.addItem(eItem);
                    }
                    // Cleared so the static field does not keep pointing at the last record once
                    // parsing ends.
                    eItem = null;
                }


            });



            // Non-numeric text here (and in ActionStatus and IsActive) throws
            // NumberFormatException out of the listener, which stops the whole parse. The outer
            // catch then returns the contacts already added.
            element.getChild("ContactId").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    // Empty or whitespace-only text leaves the field untouched; the same check is
                    // used for every child element.
                    if (body != null && body.trim().length() != 0) {
                        eItem.setEmpId(Integer.parseInt(body.trim()));
                    }
                }
            });

            element.getChild("FirstName").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setFirstname(body.trim());
                    }
                }
            });

            element.getChild("LastName").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setLastname(body.trim());
                    }
                }
            });

            element.getChild("Image").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        // A literal "&amp;" still in the text becomes "&".
                        eItem.setImage(body.trim().replaceAll("&amp;","&"));
                    }
                }
            });


            element.getChild("Gender").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    // "N/A" in any case is skipped. Other non-numeric text is logged and skipped
                    // without stopping the parse.
                    if (body != null && body.trim().length() != 0 && !body.trim().equalsIgnoreCase("N/A")) {
                        try {
                            eItem.setGender(Integer.parseInt(body.trim()));
                        }catch (Exception e){
                            LogUploader.addLog(TAG,e.getMessage());
                        }
                    }
                }
            });

            element.getChild("ExtInfo1").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setExtinfo1(body.trim());
                    }
                }
            });

            element.getChild("ActionStatus").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setActionStatus(Integer.parseInt(body.trim()));
                    }
                }
            });

            element.getChild("IsActive").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setIsActive(Integer.parseInt(body.trim()));
                    }
                }
            });

            element.getChild("StoreName").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setStoreName(body.trim());
                    }
                }
            });

            element.getChild("DepartmentName").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        eItem.setDepartmentName(body.trim());
                    }
                }
            });

            element.getChild("ActionDateTime").setEndTextElementListener(new EndTextElementListener() {

                public void end(String body) {
                    if (body != null && body.trim().length() != 0) {
                        try {
                            // Text "x 1:2" becomes "x|1^2": the first space splits date from time
                            // and every colon in the time becomes '^'. Text with no space throws
                            // an index error, which is logged, and the field stays unset.
                            String[] dateTimes = body.trim().split(" ");
                            String dateandTime = dateTimes[0] + "|" +  dateTimes[1].replace(":", "^");
                            eItem.setActionDateTime(dateandTime.trim());
                        }catch (Exception e){
                            LogUploader.addLog(TAG,e.getMessage());
                        }
                    }
                }
            });
            initParsing(response, root);
        } catch (Throwable e) {
            LogUploader.addLog(TAG,e.getMessage());
        }
        return employees;
    }

    /**
     * Parses the body as UTF-8 whatever charset the response declares. IOException and
     * SAXException pass through, a null stream or any Error is rethrown as Exception("Connection
     * Closed"), and the stream is closed in every case.
     */
    public static void initParsing(HttpResponse response, RootElement root) throws IOException,
            SAXException, Exception {
        InputStream content = response.getEntity().getContent();
        if (content == null) {
            throw new Exception("Connection Closed");
        }
        try {
            Xml.parse(content, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Error e1) {
            throw new Exception("Connection Closed");
        } finally {
            content.close();
        }
    }
    /**
     * Reads the body as text (gunzipped if needed, UTF-8 when no charset is given) and cuts out
     * the XML declaration, the opening string tag and the closing one. For `<?xml v?><string
     * a>{"k":1}</string>`, the deletes leave `{"k":1}>` and deleteCharAt removes the last '>'.
     * Each cut finds the first '>' left in the buffer. A missing marker gives index -1, which
     * throws and leaves "".
     */
    String convertXmlToJson(HttpResponse response) {
        String result = "";
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                StringBuilder accumulator = new StringBuilder();

                String charSet = EntityUtils.getContentCharSet(entity);
                if (charSet == null) {
                    charSet = "UTF-8";
                }
                final InputStream is = AndroidHttpClient.getUngzippedContent(entity);
                accumulator.append(EntityUtils.toString(new InputStreamEntity(is, -1), charSet));
                LogUploader.addLog(TAG, "Search : Before deletion : " + accumulator.toString());
                accumulator.delete(accumulator.indexOf("<?xml"),accumulator.indexOf(">") +1 )
                        .delete(accumulator.indexOf("<string"), accumulator.indexOf(">") + 1)
                        .delete(accumulator.indexOf("</string"), accumulator.indexOf(">"));
                accumulator.deleteCharAt(accumulator.indexOf(">"));
                LogUploader.addLog(TAG, "Search : After deletion : " + accumulator.toString());
                result = accumulator.toString();
            } catch (Error e) {
                result = "";
            } catch (Exception e) {
                LogUploader.addLog(TAG, "Search : JSON  Exception : " + e.getMessage());
                e.printStackTrace();
            }

        } else {
            result = "";
        }
        return result;
    }


    /**
     * Interrupts any previous request thread, then starts a new thread named "MagentoBackground"
     * that runs ht. Thread.interrupt only sets the interrupt flag, so an old Runnable that ignores
     * it keeps running.
     */
    public void runHttpThread(Runnable ht,Context mContext)
    {
        try
        {
            if ( httpRequestThread != null )
            {
                httpRequestThread.interrupt();
                httpRequestThread=null;
            }
            if (httpRequestThread == null)
            {
                httpRequestThread=new Thread(null, ht,"MagentoBackground");
            }
            if(httpRequestThread!=null) {
                {
                    httpRequestThread.start();
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as runHttpThread and shares its httpRequestThread field, so calling either one
     * interrupts the thread started by the other.
     */
    public void runHttpThreadWithoutProgress(Runnable ht,Context mContext)
    {
        try
        {
            if ( httpRequestThread != null )
            {
                httpRequestThread.interrupt();
                httpRequestThread=null;
            }
            if (httpRequestThread == null)
            {
                httpRequestThread=new Thread(null, ht,"MagentoBackground");
            }
            if(httpRequestThread!=null) {
                {
                    httpRequestThread.start();
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET on the calling thread. Returns null for a null or blank URL, a response without
     * an entity, or any exception, which is swallowed. Otherwise it returns the parsed list, which
     * may be empty.
     */
    public EmployeeListData connect(Context context,String url) {

        EmployeeListData data=null;
        if(url!=null && url.trim().length()>0){
            httpget=new HttpGet(url.trim());
            try {
                response = httpClient.execute(httpget);
                if(response.getEntity()!=null){
                    data=parseResponseForEmployees(response);
                }
            }catch (Exception e){

            }
        }
        return data;
    }
}
