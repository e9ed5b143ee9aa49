/*
 * Builds the login and configuration dialogs for a crawler plugin and runs the network exchanges
 * behind them, keyed by values in a shared string map. The constructor computes baseUrl from the
 * proxy URL, with the device's own IPv4 address put in for a local-host string. showDialog and
 * showQrDialog draw a QR code and/or a text field, and queue runnables that hold this controller
 * and the map. The static entry points give those classes access to the private methods. Results
 * from dispatchRequest land in applyResult, which always calls finishTask; finishTask stops the
 * one-second polling scheduler and queues a refresh. The map is changed in place before each
 * runnable is queued, so the keys written then are what the runnable later reads.
 */
package com.github.ralmelia.spider.merge.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;
import com.github.ralmelia.spider.Proxy;
import com.github.ralmelia.spider.merge.auth.AuthResult;
import com.github.ralmelia.spider.merge.http.HttpClient;
import com.github.ralmelia.spider.merge.net.Codec;
import com.github.ralmelia.spider.merge.net.DelayedRefresh;
import com.github.ralmelia.spider.merge.net.ResetTask;
import com.github.ralmelia.spider.merge.net.SourceClient;
import com.github.ralmelia.spider.merge.net.SpiderApi;
import com.github.ralmelia.spider.merge.net.Task;
import com.github.ralmelia.spider.merge.result.ResultData;
import com.github.ralmelia.spider.merge.result.ResultParser;
import com.github.ralmelia.spider.merge.StringTable.Decoder;
import com.github.ralmelia.spider.merge.task.DelayedTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Instances come from getInstance through a holder class, and the constructor is package-private,
 * so code outside this package cannot build a second controller.
 */
public final class ProxyDialogController {
    /**
     * Created by startScheduledPolling and shut down by stopScheduler; it stays null until polling
     * first starts, and stopScheduler checks for that.
     */
    private ScheduledExecutorService scheduler;

    /**
     * The dialog shown most recently by showDialog or showQrDialog; dismissDialog closes only this
     * one, so an earlier dialog that was replaced is no longer reachable from here.
     */
    private AlertDialog dialog;
    /**
     * Empty until the constructor ends. showDialog encodes it into the QR image when the map marks
     * the base-URL case.
     */
    private String baseUrl = "";


    /**
     * Checks the permission before doing anything else, then resolves a host address and writes
     * the rewritten proxy URL into baseUrl through Codec.finish.
     */
    ProxyDialogController() {
        Init.checkPermission();

        StringBuilder url = new StringBuilder();
        String proxyUrl = Proxy.getUrl();
        // The host text in the proxy URL that gets replaced by this device's reachable address.
        String localHost = Decoder.decode(new byte[]{}, new byte[]{});
        // WifiManager gives the IPv4 address as an int with the first octet in the low byte; it is
        // 0 when there is no Wi-Fi connection, and that case triggers the interface scan below.
        int ip = ((WifiManager) Init.context()
                .getSystemService(Decoder.decode(new byte[]{}, new byte[]{}))).getConnectionInfo().getIpAddress();
        String hostAddress;
        // Labeled block, so each way of finding an address can jump out with hostAddress set, and
        // the formatting branch stays separate.
        resolve: {
            if (ip == 0) {
                // No Wi-Fi address: look for an IPv4 address on a known interface
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    // Only interfaces whose display name equals one of two decoded names are
                    // examined; the do-while skips loopback and non-IPv4 addresses, and an
                    // interface with none left sends the loop on to the next interface.
                    nextInterface: while (interfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = interfaces.nextElement();
                        String displayName = networkInterface.getDisplayName();
                        if (!displayName.equals(Decoder.decode(new byte[]{}, new byte[]{}))
                                && !displayName.equals(Decoder.decode(new byte[]{}, new byte[]{}))) {
                            continue;
                        }
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        InetAddress address;
                        do {
                            if (!addresses.hasMoreElements()) {
                                continue nextInterface;
                            }
                            address = addresses.nextElement();
                        } while (address.isLoopbackAddress() || !(address instanceof Inet4Address));
                        hostAddress = address.getHostAddress();
                        break resolve;
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    hostAddress = Decoder.decode(new byte[]{}, new byte[]{});
                    break resolve;
                }
                // Reached when no accepted interface had a usable IPv4 address.
                hostAddress = Decoder.decode(new byte[]{}, new byte[]{});
            } else {
                // Shifts out each byte starting with the low one, so an int of 0x0101A8C0 passes
                // 192, 168, 1, 1 as the four format arguments.
                hostAddress = String.format(Decoder.decode(new byte[]{}, new byte[]{}),
                        ip & 0xFF, ip >> 8 & 0xFF, ip >> 16 & 0xFF, ip >> 24 & 0xFF);
            }
        }
        // String.replace swaps every occurrence of the local-host text, not only the first.
        url.append(proxyUrl.replace(localHost, hostAddress));
        this.baseUrl = Codec.finish(new byte[]{}, new byte[]{}, url);
    }

    public static void startLaunch(ProxyDialogController controller, Map map) {
        controller.launchActivity(map);
    }

    public static void startDispatch(ProxyDialogController controller, Map map) {
        controller.dispatchRequest(map);
    }

    /**
     * Stops any polling first, so the old task does not keep running next to the dialog that
     * reopens. Then two keys are overwritten before showDialog reads them.
     */
    public static void reopenDialog(ProxyDialogController controller, Map map) {
        controller.stopScheduler();
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        controller.showDialog(map);
    }

    /**
     * Stops polling, shows a notice and queues a Task in mode 3 with the same map.
     */
    public static void cancelAndNotify(ProxyDialogController controller, Map map) {
        controller.stopScheduler();
        Notify.show(Decoder.decode(new byte[]{}, new byte[]{}));
        Init.execute(new Task(controller, map, 3));
    }

    /**
     * Clears one key, stores the scheme that resolveScheme picks for the action, sets a third key,
     * then queues MultiTaskRunnable in mode 1, which reads these values.
     */
    public static void updateStatus(ProxyDialogController controller, Map map, String action) {
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), controller.resolveScheme(action));
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        Init.execute(new MultiTaskRunnable(controller, map, 1));
    }

    public static void startPolling(ProxyDialogController controller, Map map) {
        controller.startScheduledPolling(map);
    }

    public static void openDialog(ProxyDialogController controller, Map map) {
        controller.showDialog(map);
    }

    /**
     * Exceptions from dismiss, for example when the window is already gone, are printed and not
     * passed on.
     */
    public static void dismissDialog(ProxyDialogController controller) {
        try {
            Dialog dialog = controller.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text field at the moment of the click, not when the dialog was built.
     */
    public static void submitInput(ProxyDialogController controller, String type, EditText editText) {
        controller.applyResult(type, editText.getText().toString());
    }

    /**
     * Same map updates as updateStatus plus one extra cleared key, then hands the map to ResetTask
     * in mode 2.
     */
    public static void resetStatus(ProxyDialogController controller, Map map, String action) {
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), controller.resolveScheme(action));
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
        map.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
        Init.execute(new ResetTask(controller, map, 2));
    }

    /**
     * Picks a login path by comparing the map's action value with decoded constants, performs that
     * path's HTTP exchange, and passes the resulting text to applyResult. A response whose status
     * field does not match returns quietly without finishing the task. Any exception, including a
     * missing nested JSON object, is printed and ends the call.
     */
    private void dispatchRequest(Map<String, String> data) {
        try {
            String type;
            String content;
            // The first constant sends control to the else branch further down, which posts a form
            // built from a nested JSON object and checks the outcome with AuthResult.
            if (!Decoder.decode(new byte[]{}, new byte[]{})
                    .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})))) {
                if (Decoder.decode(new byte[]{}, new byte[]{})
                        .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})))) {
                    // GETs a URL built from a field of the JSON string in the map, requires a
                    // matching status field, then takes an id from two nested objects to request
                    // the page whose response headers are scanned.
                    JSONObject jsonObject = new JSONObject(HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{})
                            + new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{}))));
                    if (!Decoder.decode(new byte[]{}, new byte[]{})
                            .equals(jsonObject.optString(Decoder.decode(new byte[]{}, new byte[]{})))) {
                        return;
                    }
                    String id = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    List<String> cookieHeaders = HttpClient.request(Decoder.decode(new byte[]{}, new byte[]{}) + id
                            + Decoder.decode(new byte[]{}, new byte[]{}), headers)
                            .headers(Decoder.decode(new byte[]{}, new byte[]{}));
                    String cookie = "";
                    // Every header value containing the marker adds its text before the first
                    // separator match (split uses a regex), followed by a suffix. So two matching
                    // headers give two joined pieces, and none gives an empty cookie.
                    for (String value : cookieHeaders) {
                        if (value.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                            cookie = cookie + value.split(Decoder.decode(new byte[]{}, new byte[]{}))[0]
                                    + Decoder.decode(new byte[]{}, new byte[]{});
                        }
                    }
                    applyResult(data.get(Decoder.decode(new byte[]{}, new byte[]{})), cookie);
                    return;
                }
                if (Decoder.decode(new byte[]{}, new byte[]{})
                        .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})))) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    // The same timestamp goes into the form body and into the URL, so both carry
                    // one value.
                    String timestamp = "" + System.currentTimeMillis();
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    postData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    postData.put(Decoder.decode(new byte[]{}, new byte[]{}), timestamp);
                    postData.put(Decoder.decode(new byte[]{}, new byte[]{}),
                            new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{})));
                    JSONObject jsonObject = new JSONObject(HttpClient.post(Decoder.decode(new byte[]{}, new byte[]{}) + timestamp, postData, headers).body());
                    if (!Decoder.decode(new byte[]{}, new byte[]{})
                            .equals(jsonObject.optString(Decoder.decode(new byte[]{}, new byte[]{})))) {
                        return;
                    }
                    String id = jsonObject.optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                            .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    List<String> cookieHeaders = HttpClient.request(Decoder.decode(new byte[]{}, new byte[]{}) + id, headers)
                            .headers(Decoder.decode(new byte[]{}, new byte[]{}));
                    String cookie = "";
                    // Unlike the first branch, only the first matching header is kept; the loop
                    // breaks there.
                    for (String value : cookieHeaders) {
                        if (value.contains(Decoder.decode(new byte[]{}, new byte[]{}))) {
                            cookie = value.split(Decoder.decode(new byte[]{}, new byte[]{}))[0];
                            break;
                        }
                    }
                    applyResult(data.get(Decoder.decode(new byte[]{}, new byte[]{})), cookie);
                    return;
                }
                // For the two login actions the outcome is not text: a successful SourceClient or
                // SpiderApi login goes straight to finishTask, and applyResult is skipped.
                if (!Decoder.decode(new byte[]{}, new byte[]{})
                        .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})))) {
                    if (Decoder.decode(new byte[]{}, new byte[]{})
                            .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})))) {
                        JSONObject jsonObject = new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})));
                        SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + data);
                        if (!SourceClient.getInstance().login(jsonObject)) {
                            return;
                        }
                    } else if (!Decoder.decode(new byte[]{}, new byte[]{})
                            .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{}))) || !SpiderApi.login()) {
                        return;
                    }
                    finishTask();
                    return;
                }
                // Last HTTP path: fetch and parse a result whose data holds a URL; an empty URL
                // ends the call without applying anything.
                HashMap<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                String url = ResultParser.parse(HttpClient.getString(Decoder.decode(new byte[]{}, new byte[]{})
                        + new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                        .optString(Decoder.decode(new byte[]{}, new byte[]{}))
                        + Decoder.decode(new byte[]{}, new byte[]{}), headers)).getData().getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Uri.getQuery returns null for a URL without a query; the split then throws, and
                // the catch below prints it, so nothing is applied. Each query part is appended
                // with a separator after it, so the result ends with one.
                for (String part : Uri.parse(url).getQuery().split(Decoder.decode(new byte[]{}, new byte[]{}))) {
                    sb.append(part);
                    sb.append(Decoder.decode(new byte[]{}, new byte[]{}));
                }
                type = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
                content = sb.toString();
            } else {
                // toMap flattens the nested object into form fields. If that object is missing,
                // toMap gets null and throws, which the catch below handles.
                AuthResult result = AuthResult.parse(HttpClient.postForm(Decoder.decode(new byte[]{}, new byte[]{}),
                        toMap(new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))))).build().getResult();
                if (!result.isSuccess()) {
                    return;
                }
                type = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
                content = result.getContent();
            }
            applyResult(type, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder-class lazy initialization: the instance is created the first time this is called.
     */
    public static ProxyDialogController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps an action to one of seven decoded results by checking in order, and falls back to a
     * default. A null or unknown action gets the default, because equals on a constant with null
     * is false.
     */
    private String resolveScheme(String action) {
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
            return Decoder.decode(new byte[]{}, new byte[]{});
        return Decoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Builds an explicit intent, so the target package and class are fixed and only the data URI
     * differs between actions.
     */
    private Intent createIntent(String pkg, String cls, String url) {
        Intent intent = new Intent(Decoder.decode(new byte[]{}, new byte[]{}));
        intent.setClassName(pkg, cls);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Builds the JSON payload for the action; most branches put their value under the chosen key
     * at the end. One action hands off to SourceClient.buildAuthParams, and another only calls
     * SpiderApi.fetchQrCode and returns an empty object, as do unknown actions. Any exception also
     * yields an empty object, so execute never gets null.
     */
    private JSONObject buildResponse(String action) {
        try {
            JSONObject response = new JSONObject();
            String result;
            String key;
            if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                result = HttpClient.get(Decoder.decode(new byte[]{}, new byte[]{}));
                AuthResult authResult = AuthResult.parse(result).build().getResult();
                response.put(Decoder.decode(new byte[]{}, new byte[]{}), authResult.getValue());
                response.put(Decoder.decode(new byte[]{}, new byte[]{}), new JSONObject(authResult.getExtra()));
                key = Decoder.decode(new byte[]{}, new byte[]{});
            } else if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                // optJSONObject returns null for a missing key, so a missing level makes the
                // chained call throw and falls through to the empty-object return.
                result = new JSONObject(HttpClient.getString(Decoder.decode(new byte[]{}, new byte[]{}), headers))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                String qrUrl = Decoder.decode(new byte[]{}, new byte[]{}) + result
                        + Decoder.decode(new byte[]{}, new byte[]{});
                response.put(Decoder.decode(new byte[]{}, new byte[]{}), qrUrl);
                key = Decoder.decode(new byte[]{}, new byte[]{});
            } else if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                // As in dispatchRequest, the one timestamp value goes into both the URL and the
                // form.
                String timestamp = "" + System.currentTimeMillis();
                String url = Decoder.decode(new byte[]{}, new byte[]{}) + timestamp;
                Map<String, String> postData = new HashMap<>();
                postData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                postData.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                postData.put(Decoder.decode(new byte[]{}, new byte[]{}), timestamp);
                result = new JSONObject(HttpClient.post(url, postData, headers).body())
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optJSONObject(Decoder.decode(new byte[]{}, new byte[]{}))
                        .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                String qrUrl = Decoder.decode(new byte[]{}, new byte[]{}) + result
                        + Decoder.decode(new byte[]{}, new byte[]{});
                response.put(Decoder.decode(new byte[]{}, new byte[]{}), qrUrl);
                key = Decoder.decode(new byte[]{}, new byte[]{});
            } else {
                if (!Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                        return SourceClient.getInstance().buildAuthParams();
                    }
                    if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                        SpiderApi.fetchQrCode();
                    }
                    return response;
                }
                Map<String, String> headers = new HashMap<>();
                headers.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                ResultData resultData = ResultParser.parse(HttpClient.getString(
                        Decoder.decode(new byte[]{}, new byte[]{}), headers)).getData();
                response.put(Decoder.decode(new byte[]{}, new byte[]{}), resultData.getUrl());
                key = Decoder.decode(new byte[]{}, new byte[]{});
                result = resultData.getValue();
            }
            response.put(key, result);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Copies each top-level key with optString, so numbers and nested objects become their string
     * or JSON text; iteration follows the JSONObject's own key order.
     */
    private Map<String, String> toMap(JSONObject jsonObj) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObj.optString(key));
        }
        return map;
    }

    /**
     * Launches another app's activity for the action. On success it queues DelayedTask in mode 1.
     * If an Exception is thrown, it writes status keys, queues SwitchTaskRunnable in mode 1, and
     * breaks out to also queue MultiTaskRunnable in mode 2. Any other Throwable, or a failure
     * inside that catch, queues DispatchRunnable in mode 2 and is rethrown.
     */
    private void launchActivity(Map<String, String> data) {
        String action = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
        launch: {
            try {
                try {
                    String pkg;
                    String cls;
                    String url;
                    if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                        pkg = Decoder.decode(new byte[]{}, new byte[]{});
                        cls = Decoder.decode(new byte[]{}, new byte[]{});
                        url = new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                                .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    } else if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                        pkg = Decoder.decode(new byte[]{}, new byte[]{});
                        cls = Decoder.decode(new byte[]{}, new byte[]{});
                        url = new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                                .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    } else if (!Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                        pkg = "";
                        cls = "";
                        url = "";
                    } else {
                        pkg = Decoder.decode(new byte[]{}, new byte[]{});
                        cls = Decoder.decode(new byte[]{}, new byte[]{});
                        url = new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                                .optString(Decoder.decode(new byte[]{}, new byte[]{}));
                    }
                    Init.activity().startActivity(createIntent(pkg, cls, url));
                } catch (Exception e) {
                    e.printStackTrace();
                    data.put(Decoder.decode(new byte[]{}, new byte[]{}), "");
                    data.put(Decoder.decode(new byte[]{}, new byte[]{}), resolveScheme(action));
                    data.put(Decoder.decode(new byte[]{}, new byte[]{}), Decoder.decode(new byte[]{}, new byte[]{}));
                    Init.execute(new SwitchTaskRunnable(this, data, 1));
                    break launch;
                }
            } catch (Throwable e) {
                Init.execute(new DispatchRunnable(this, data, 2));
                throw e;
            }
            Init.execute(new DelayedTask(this, data, 1));
            return;
        }
        Init.execute(new MultiTaskRunnable(this, data, 2));
    }

    /**
     * Stores content in ConfigStore according to type; the first decoded type stores nothing.
     * Store errors are swallowed, and the finally block runs finishTask in every case, so polling
     * stops even when saving fails. The returned string is ignored by every caller in this class.
     */
    private String applyResult(String type, String content) {
        try {
            if (!Decoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                if (Decoder.decode(new byte[]{}, new byte[]{}).equals(type))
                    ConfigStore.saveSite(content);
                else if (Decoder.decode(new byte[]{}, new byte[]{}).equals(type))
                    ConfigStore.saveJsonConfig(content);
                else if (Decoder.decode(new byte[]{}, new byte[]{}).equals(type))
                    ConfigStore.saveWall(content);
                else
                    Decoder.decode(new byte[]{}, new byte[]{}).equals(type);
            }
        } catch (Exception ignored) {
        } finally {
            finishTask();
        }
        return Decoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Unlike showDialog, the image is SpiderApi's current bitmap, not a QR code generated from a
     * URL. DispatchRunnable in mode 1 is queued before the dialog appears.
     */
    private void showQrDialog(Map<String, String> data) {
        LinearLayout layout = new LinearLayout(Init.context());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // dp2px turns density-independent units into pixels, so the margin and the 180 size scale
        // with screen density.
        titleParams.topMargin = ResUtil.dp2px(20);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        TextView titleView = new TextView(Init.context());
        titleView.setText(data.get(Decoder.decode(new byte[]{}, new byte[]{})));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        layout.addView(titleView, titleParams);
        int size = ResUtil.dp2px(180);
        FrameLayout.LayoutParams qrParams = new FrameLayout.LayoutParams(size, size);
        qrParams.gravity = Gravity.CENTER;
        ImageView qrView = new ImageView(Init.context());
        qrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        qrView.setImageBitmap(SpiderApi.getInstance().getBitmap());
        qrParams.setMargins(ResUtil.dp2px(16), ResUtil.dp2px(16), ResUtil.dp2px(16), ResUtil.dp2px(16));
        layout.addView(qrView, qrParams);
        Init.execute(new DispatchRunnable(this, data, 1));
        dialog = new AlertDialog.Builder(Init.activity()).setView(layout).show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * One action goes to showQrDialog. For all others, three flags come from the map: showQr when
     * a key differs from a constant, showInput when a key is non-empty, and useBaseUrl, which
     * picks baseUrl over a URL read from the map's JSON. Failures while building the dialog are
     * printed, and no dialog is shown.
     */
    private void showDialog(Map<String, String> data) {
        try {
            String action = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
            if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                showQrDialog(data);
                return;
            }
            String title = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
            boolean showQr = !Decoder.decode(new byte[]{}, new byte[]{})
                    .equals(data.get(Decoder.decode(new byte[]{}, new byte[]{})));
            boolean showInput = !TextUtils.isEmpty(data.get(Decoder.decode(new byte[]{}, new byte[]{})));
            boolean useBaseUrl = !TextUtils.isEmpty(data.get(Decoder.decode(new byte[]{}, new byte[]{})));
            String apiUrl = useBaseUrl ? baseUrl
                    : new JSONObject(data.get(Decoder.decode(new byte[]{}, new byte[]{})))
                    .optString(Decoder.decode(new byte[]{}, new byte[]{}));
            EditText editText = new EditText(Init.context());
            LinearLayout layout = new LinearLayout(Init.context());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            if (showQr) {
                FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = ResUtil.dp2px(20);
                titleParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView titleView = new TextView(Init.context());
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.BLACK);
                layout.addView(titleView, titleParams);
                int size = ResUtil.dp2px(180);
                FrameLayout.LayoutParams qrParams = new FrameLayout.LayoutParams(size, size);
                qrParams.gravity = Gravity.CENTER;
                ImageView qrView = new ImageView(Init.context());
                qrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                qrView.setImageBitmap(QrNodeUtil.createQrBitmap(apiUrl, size));
                layout.addView(qrView, qrParams);
                // Queues DispatchRunnable in mode 0 while the QR dialog is up; this happens only
                // in QR mode.
                Init.execute(new DispatchRunnable(this, data, 0));
            }
            if (showInput) {
                ViewGroup.MarginLayoutParams inputParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                inputParams.setMargins(ResUtil.dp2px(16), ResUtil.dp2px(16), ResUtil.dp2px(16), ResUtil.dp2px(16));
                // Chained ternary: three actions each get their own target word, anything else
                // gets a default. The hint is prefix + target + suffix, unless the next check
                // replaces it entirely.
                String target = Decoder.decode(new byte[]{}, new byte[]{}).equals(action)
                        ? Decoder.decode(new byte[]{}, new byte[]{})
                        : Decoder.decode(new byte[]{}, new byte[]{}).equals(action)
                        ? Decoder.decode(new byte[]{}, new byte[]{})
                        : Decoder.decode(new byte[]{}, new byte[]{}).equals(action)
                        ? Decoder.decode(new byte[]{}, new byte[]{})
                        : Decoder.decode(new byte[]{}, new byte[]{});
                editText.setHint(Decoder.decode(new byte[]{}, new byte[]{}) + target + Decoder.decode(new byte[]{}, new byte[]{}));
                if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    editText.setHint(Decoder.decode(new byte[]{}, new byte[]{}));
                }
                layout.addView(editText, inputParams);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Init.activity()).setView(layout);
            // These two actions show the layout with no buttons at all.
            if (Decoder.decode(new byte[]{}, new byte[]{}).equals(action)
                    || Decoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                dialog = builder.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                return;
            }
            // In QR mode the positive button appears only for the base-URL case, and the neutral
            // button only on TV-featured devices outside one action. The negative button is always
            // added in this mode.
            if (showQr) {
                if (useBaseUrl)
                    builder = builder.setPositiveButton(Decoder.decode(new byte[]{}, new byte[]{}), new MapKeyedOpListener(this, data, action));
                if (CommonUtil.hasTvFeatures() && !Decoder.decode(new byte[]{}, new byte[]{}).equals(action))
                    builder = builder.setNeutralButton(Decoder.decode(new byte[]{}, new byte[]{}), new MapOpListener(this, data));
                builder = builder.setNegativeButton(Decoder.decode(new byte[]{}, new byte[]{}), new MapAltOpListener(this, data));
            }
            // AlertDialog.Builder keeps one button per slot, so when showInput is true these
            // neutral and negative buttons replace any set in the QR block above.
            dialog = (showInput ? builder.setNeutralButton(Decoder.decode(new byte[]{}, new byte[]{}), new MapKeyedAltOpListener(this, data, action))
                    .setNegativeButton(Decoder.decode(new byte[]{}, new byte[]{}), new EditConfirmListener(this, editText, action)) : builder).show();
            // The white background is applied after show(), when the dialog's window exists.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One thread runs SwitchTaskRunnable in mode 0, first after one second and then every second
     * at a fixed rate. If a run throws, the executor cancels all later runs.
     */
    private void startScheduledPolling(Map<String, String> data) {
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new SwitchTaskRunnable(this, data, 0), 1L, 1L, TimeUnit.SECONDS);
    }

    /**
     * Stops polling before queuing DelayedRefresh in mode 4, so the refresh does not overlap a
     * still-running poll.
     */
    private void finishTask() {
        stopScheduler();
        Init.run(new DelayedRefresh(this, 4));
    }

    /**
     * shutdownNow interrupts a running poll and drops the pending ones. The field is not cleared,
     * so later calls shut down the already stopped executor again, which has no effect.
     */
    private void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler.shutdown();
        }
    }

    /**
     * Public entry point: builds the response for the map's action, stores its JSON text and
     * resolved scheme back into the map, then runs MultiTaskRunnable in mode 0. Because
     * buildResponse returns an empty object on failure, the stored value is then "{}", not
     * missing.
     */
    public final void execute(Map<String, String> data) {
        try {
            String action = data.get(Decoder.decode(new byte[]{}, new byte[]{}));
            JSONObject response = buildResponse(action);
            String jsonStr = response.toString();
            data.put(Decoder.decode(new byte[]{}, new byte[]{}), jsonStr);
            data.put(Decoder.decode(new byte[]{}, new byte[]{}), resolveScheme(action));
            SpiderDebug.log(Decoder.decode(new byte[]{}, new byte[]{}) + resolveScheme(action));
            Init.run(new MultiTaskRunnable(this, data, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
