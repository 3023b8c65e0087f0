/*
 * Handles broadcasts from the push service: pass-through messages, bind results and notification
 * clicks. onReceive branches on the intent action. For a message it parses the JSON payload, reads
 * its "type", and checks getTopActivity to choose an action: refresh the screen now in front
 * (after a request through To8toRequestInterfaceImp), reopen the message center, or post a system
 * notification. For a bind result, getparam pulls out the push ids, which are cached in
 * To8toApplication static fields and handed to PushSetting.inittoserver when a uid is set. A
 * notification click always opens MyActivity through decideTowhere. State is shared only through
 * To8toApplication statics such as uid, ask_id, answer_id and allsum.
 */
package com.lorvelia.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.util.Confing;
import com.lorvelia.wheredecoration.AskAnswer_Activity;
import com.lorvelia.wheredecoration.MessageCenter_Activity;
import com.lorvelia.wheredecoration.MyActivity;
import com.lorvelia.wheredecoration.Personal_Center_Activity;
import com.lorvelia.wheredecoration.PublicSendWebActivity;
import com.lorvelia.wheredecoration.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度Push消息处理receiver：处理透传消息、绑定返回值和通知点击。
 */
public class PushMessageReceivers extends BroadcastReceiver {
    /**
     * Tag for the debug-level logs of bind results and clicks; the other logs use fixed tags.
     */
    public static final String TAG = PushMessageReceivers.class
            .getSimpleName();

    AlertDialog.Builder builder;


    private Boolean isRunnin;

    /**
     * @param context
     *            上下文
     * @param intent
     *            推送信息的Intent, 包含的内容由不同的接口返回值决定
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("osme", ">>> Receive intent: \r\n" + intent);
        Log.i("osmd", ">>> Receive intent: \r\n" + intent.getAction());
        Log.i("osmd", "EXTRA_EXTRA = "
                + intent.getStringExtra("extra_extra_custom_content"));
        // The action must be non-null because equals is called on it; the three action branches
        // are exclusive, and any other action is ignored.
        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            Log.i("osmd", "2222222222222222222");
            // The "message_string" extra carries the JSON payload that every later step of this
            // branch parses.
            String message = intent.getExtras().getString("message_string");
            Log.i(TAG, "onMessage: " + message);
            Log.i("osmd", message);
            // Read once, before parsing. The response listeners below capture this value, so they
            // compare against the screen that was in front when the broadcast arrived, not when
            // the response comes back.
            String topActivity = getTopActivity(context);
            try {
                // A missing key or malformed text throws JSONException at any getString call in
                // this block. The catch at the end then drops the whole message, and no screen or
                // notification is shown.
                JSONObject jb = new JSONObject(message);
                // Compared as strings. Any type other than "0", "1" or "2" matches no branch and
                // does nothing.
                final String type = jb.getString("type");// type 1:有问答推送
                                                         // 0:普通消息推送 2：专辑推送
                String title = jb.getString("title");// 服务器title

                if (type.equals("1")) { // 问答消息
                    // All four keys are required for a type 1 message, even on branches that read
                    // only some of them.
                    final String info_type = jb.getString("info_type");// 是否勇回答
                    final String oid = jb.getString("oid");
                    final String ask_id = jb.getString("ask_id");
                    final String anid = jb.getString("anid");
                    
                    Log.i("osmd","topActivity当前： "+topActivity);
                    Log.i("osmd","PushMessageReceivers: "+To8toApplication.answer_id+"--"+anid+"--"+To8toApplication.ask_id+"--"+ask_id);
                    // An in-place refresh needs the question page on top and both static ids to
                    // match the payload. For example, payload ask_id "42" against
                    // To8toApplication.ask_id "41" fails this test and, unless another screen
                    // matches below, ends in a notification. The question page is tested before
                    // the home and message pages.
                    if (topActivity
                            .equals("com.lorvelia.wheredecoration.AskAnswer_Activity")
                            && To8toApplication.answer_id.equals(anid)
                            && To8toApplication.ask_id.equals(ask_id)) { // 如果当前就是该问答页面的话
                        Log.i("osmd", "执行当前： 1");
                        // GET request for a single answer: info_type is sent as reply_type and oid
                        // as info_id.
                        To8toParameters parameters = new To8toParameters();
                        parameters.addParam("url", Confing.getAskOneAnswer);
                        parameters.addParam("reply_type", info_type); // 1
                                                                      // 多人回答
                        parameters.addParam("info_id", oid);
                        parameters.addParam("ask_id", ask_id);
                        parameters.addParam("requestype", "get");
                        new To8toRequestInterfaceImp().dorequest(parameters,
                                new To8toResponseListener() {

                                    @Override
                                    public void onException(Exception e,
                                            String tag) {
                                        // On failure the message is only logged; nothing is opened
                                        // or shown.
                                        Log.i("osme", e.getMessage()
                                                + " PushMessageReceivers 异常");
                                    }

                                    @Override
                                    public void onComplete(JSONObject json,
                                            String tag) {

                                        try {

                                            // Every field comes from the nested "content" object
                                            // of the response, and any missing key except "image"
                                            // aborts through the catch below.
                                            String content = json.getJSONObject(
                                                    "content")
                                                    .getString("content");
                                            String image = "";
                                            // isNull is true both for an absent key and for JSON
                                            // null. Either way image stays the empty string rather
                                            // than the text "null".
                                            if (!json.getJSONObject("content")
                                                    .isNull("image")) {

                                                image = json.getJSONObject(
                                                        "content")
                                                        .getString("image");
                                            }
                                            String puttime = json.getJSONObject(
                                                    "content")
                                                    .getString("puttime");
                                            String headphoto = json.getJSONObject(
                                                    "content").getString(
                                                    "headphoto");
                                            String uid = json.getJSONObject(
                                                    "content")
                                                    .getString("uid");
                                            // This local intent hides onReceive's intent parameter
                                            // inside the callback.
                                            Intent intent = new Intent();
                                            intent.putExtra("content", content);
                                            intent.putExtra("image", image);
                                            intent.putExtra("puttime", puttime);
                                            intent.putExtra("headphoto",
                                                    headphoto);
                                            intent.putExtra("uid", uid);
                                            // Needed because the activity is started from a
                                            // receiver context, not from an Activity.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setClass(context,
                                                    AskAnswer_Activity.class);
                                            context.startActivity(intent);
                                        } catch (JSONException e) {

                                            Log.i("osme", e.getMessage()
                                                    + " PushMessageReceivers 异常");
                                            e.printStackTrace();
                                        }
                                    }
                                }, context, "");

                    } else if (topActivity
                            .equals("com.lorvelia.wheredecoration.MyActivity")||topActivity
                            .equals("com.lorvelia.wheredecoration.Personal_Center_Activity")) { // 如果当前是我首页的话
                        Log.i("osmd", "执行当前： 2");

                        To8toParameters parameters = new To8toParameters();
                        // Fetches the current user's info so allsum is refreshed before the home
                        // page is started again.
                        parameters.addParam("url", Confing.getUserInfo);
                        parameters.addParam("uid", To8toApplication.uid);
                        parameters.addParam("requestype", "get");
                        new To8toRequestInterfaceImp().dorequest(parameters,
                                new To8toResponseListener() {

                                    @Override
                                    public void onException(Exception e,
                                            String tag) {
                                        Log.i("osme", e.getMessage()
                                                + " PushMessageReceivers 异常");
                                    }

                                    @Override
                                    public void onComplete(JSONObject json,
                                            String tag) {

                                        try {

                                            // Assigned before startActivity, so the new value is
                                            // already in place when the page launches.
                                            To8toApplication.allsum = json
                                                    .getJSONObject("content")
                                                    .getString("allsum");
                                            Intent intent = new Intent();

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Every screen launched from this receiver gets
                                            // clicktype "1".
                                            intent.putExtra("clicktype", "1");
                                            // Reopens whichever home page was on top:
                                            // Personal_Center_Activity if that was the front
                                            // class, otherwise MyActivity, which also covers the
                                            // case where MyActivity matched.
                                            if(topActivity
                                                    .equals("com.lorvelia.wheredecoration.Personal_Center_Activity")){
                                            	intent.setClass(context,
                                                        Personal_Center_Activity.class);
                                            }else{
                                                intent.setClass(context,
                                                MyActivity.class);
                                            }
                                            context.startActivity(intent);
                                        } catch (JSONException e) {

                                            Log.i("osme", e.getMessage()
                                                    + " PushMessageReceivers 异常");
                                            e.printStackTrace();
                                        }
                                    }
                                }, context, "");
                    } else if (topActivity
                            .equals("com.lorvelia.wheredecoration.MessageCenter_Activity")) { // 如果当前是消息页的话
                        Log.i("osmd", "执行当前： 3");
                        // Unlike the home pages, the message center is relaunched directly, with
                        // no request first.
                        Intent intent1 = new Intent();
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("clicktype", "1");   // 清空键值
                        intent1.setClass(context, MessageCenter_Activity.class);
                        context.startActivity(intent1);
                    } else {
                        // Fallback when none of the screens above is in front, including when
                        // another app's activity is on top or getTopActivity returned the empty
                        // string.
                        Log.i("osmd", "执行当前： 4");
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // 下面需兼容Android 2.x版本是的处理方式
                        Notification n = new Notification(R.drawable.logo,
                                "通知", System.currentTimeMillis());
                        // The MAIN/LAUNCHER action and category sit alongside an explicit class
                        // set below, and that class chooses the activity.
                        Intent intent_Notification = new Intent(
                                "android.intent.action.MAIN");
                        intent_Notification
                                .addCategory("android.intent.category.LAUNCHER");
                        // The current uid goes under "answer_uid" only when info_type is "3". Any
                        // other value, for example "1", puts it under "ask_uid".
                        if (info_type.equals("3")) { // 如果是单人回答，
                                                     // 在问答工具在判断好，type
                                                     // 回传入内容页后在传回来
                            intent_Notification.putExtra("answer_uid",
                                    To8toApplication.uid);
                        } else {
                            intent_Notification.putExtra("ask_uid",
                                    To8toApplication.uid);
                        }
                        intent_Notification.putExtra("ask_id", ask_id);
                        intent_Notification.putExtra("answer_id", anid);
                        intent_Notification.putExtra("clicktype", "1");
                        intent_Notification
                                .setClass(context, AskAnswer_Activity.class);
                        // setFlags replaces any earlier flags instead of adding to them.
                        intent_Notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        Context mContext = context.getApplicationContext();
                        // Request code 0 with FLAG_UPDATE_CURRENT means a later question
                        // notification reuses this PendingIntent and replaces its extras, so
                        // tapping opens the newest ask_id and answer_id.
                        PendingIntent pi = PendingIntent.getActivity(mContext,
                                0, intent_Notification,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        // The server title fills both the title and the text lines.
                        n.setLatestEventInfo(context, title, title, pi);
                        n.defaults = Notification.DEFAULT_SOUND;

                        // Plain assignment sets AUTO_CANCEL as the only flag, so the notification
                        // is removed when tapped.
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        // Both notification branches use id 1, so a new message of either type
                        // replaces any notification already shown.
                        nm.notify(1, n);
                    }
                } else if (type.equals("2")) { // 专辑
                    Log.i("osmd", "执行当前： 5");
                    // An album message always opens the web page straight away, whatever screen is
                    // on top; a missing "href" aborts through the catch.
                    String href = jb.getString("href");
                    Intent intent1 = new Intent();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("clicktype", "1");
                    intent1.putExtra("href", href);
                    intent1.setClass(context, PublicSendWebActivity.class);
                    context.startActivity(intent1);
                } else if (type.equals("0")) { // 普通消息

                    jb.getString("content");// 传回的推送的内容 
                    // Same home-page refresh as the type 1 branch: fetch allsum, then restart
                    // whichever home page was in front.
                    if (topActivity
                            .equals("com.lorvelia.wheredecoration.MyActivity")||topActivity
                            .equals("com.lorvelia.wheredecoration.Personal_Center_Activity")) { // 如果当前是我首页的话
                        Log.i("osmd", "执行当前： 2");

                        To8toParameters parameters = new To8toParameters();
                        parameters.addParam("url", Confing.getUserInfo);
                        parameters.addParam("uid", To8toApplication.uid);
                        parameters.addParam("requestype", "get");
                        new To8toRequestInterfaceImp().dorequest(parameters,
                                new To8toResponseListener() {

                                    @Override
                                    public void onException(Exception e,
                                            String tag) {
                                        Log.i("osme", e.getMessage()
                                                + " PushMessageReceivers 异常");
                                    }

                                    @Override
                                    public void onComplete(JSONObject json,
                                            String tag) {

                                        try {

                                            To8toApplication.allsum = json
                                                    .getJSONObject("content")
                                                    .getString("allsum");
                                            Intent intent = new Intent();

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("clicktype", "1");
                                            if(topActivity
                                                    .equals("com.lorvelia.wheredecoration.Personal_Center_Activity")){
                                            	intent.setClass(context,
                                                        Personal_Center_Activity.class);
                                            }else{
                                                intent.setClass(context,
                                                MyActivity.class);
                                            }
                                            context.startActivity(intent);
                                        } catch (JSONException e) {

                                            Log.i("osme", e.getMessage()
                                                    + " PushMessageReceivers 异常");
                                            e.printStackTrace();
                                        }
                                    }
                                }, context, "");
                    } else if (topActivity
                            .equals("com.lorvelia.wheredecoration.MessageCenter_Activity")) { // 如果当前是消息页的话
                        // A plain message arriving while the message center is on top just
                        // relaunches it.
                        Log.i("osmd", "执行当前： 6");
                        Intent intent1 = new Intent();
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("clicktype", "1");// 清空键值
                        intent1.setClass(context, MessageCenter_Activity.class);
                        context.startActivity(intent1);
                    } else {
                        // Fallback for plain messages: the notification opens the message center
                        // instead of the question page.
                        Log.i("osmd", "执行当前： 7");
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // 下面需兼容Android 2.x版本是的处理方式
                        Notification n = new Notification(R.drawable.logo,
                                "消息", System.currentTimeMillis());
                        Intent intent_Notification = new Intent(
                                "android.intent.action.MAIN");
                        intent_Notification
                                .addCategory("android.intent.category.LAUNCHER");
                        // The message center receives "type" "1" as the marker of where it was
                        // opened from.
                        intent_Notification.putExtra("type", "1"); // 为1是我的页面过来的
                        intent_Notification.setClass(context,
                                MessageCenter_Activity.class);
                        intent_Notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        Context mContext = context.getApplicationContext();
                        PendingIntent pi = PendingIntent.getActivity(mContext,
                                0, intent_Notification,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        n.setLatestEventInfo(context, title, title, pi);
                        n.defaults = Notification.DEFAULT_SOUND;

                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        nm.notify(1, n);
                    }

                }

            } catch (JSONException e1) {

                // Parse failures are only printed; the final log below still runs.
                e1.printStackTrace();
            }

            Log.i("osmd",
                    "EXTRA_EXTRA = "
                            + intent.getStringExtra("extra_extra_custom_content"));

        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            Log.i("osmd", "333333333333333333333333");
            // "method" names the push call this result answers; it is only logged here.
            String method = intent
                    .getStringExtra("method");
            // Read from the "error_msg" extra as an int; it defaults to 0 when the extra is
            // absent.
            int errorCode = intent.getIntExtra(
                    "error_msg", 0);
            String content = "";
            // The content bytes are decoded with the platform default charset. When the extra is
            // absent, content stays empty and nothing is cached.
            if (intent.getByteArrayExtra("content") != null) {
                content = new String(
                        intent.getByteArrayExtra("content"));
                Log.i("osmd", content);
                try {
                    JSONObject jb = new JSONObject(content);
                    // getparam returns null when "response_params" or any of its ids is missing.
                    // Registration and caching are then both skipped.
                    Map<String, String> maps = getparam(jb);
                    if (maps != null) {
                        // Registration runs only when a uid is set. The ids below are cached even
                        // when the uid is empty.
                        if(!"".equals(To8toApplication.uid)){
                                
                        // A new PushSetting is made for each broadcast, so its issending guard
                        // only covers this one call.
                        new PushSetting(context).inittoserver(maps.get("userid"),
                                maps.get("appid"), maps.get("channelid"),
                                To8toApplication.uid);
                        }
                        To8toApplication.baidu_userid = maps.get("userid");
                        To8toApplication.baidu_appid = maps.get("appid");
                        To8toApplication.baidu_channelid = maps.get("channelid");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            Log.d(TAG, "onMessage: method : " + method);
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);
            Intent responseIntent = new Intent("bccsclient.action.RESPONSE");
            responseIntent.putExtra("method", method);
            responseIntent.putExtra("errcode", errorCode);
            responseIntent.putExtra("content", content);
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.notification.CLICK")) {

            Log.i("osmd", "444444444444444444444");
            Log.d(TAG, "intent=" + intent.toUri(0));
            Log.i("osmd", "intent=" + intent.toUri(0));
            Log.d(TAG,
                    "EXTRA_EXTRA = "
                            + intent.getStringExtra("extra_extra_custom_content"));
            // A click always leads to MyActivity with clicktype "1"; the push extras are logged
            // but not used to choose the page.
            Intent aIntent = new Intent();
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aIntent.putExtra("clicktype", "1");
            aIntent.setClass(context, MyActivity.class);

            Log.i("osmd", "进入 new Intent PushMessageReceivers");

            // decideTowhere receives the original intent but only shows a toast and starts
            // aIntent.
            decideTowhere(context, intent, aIntent);

        }
    }

    /**
     * Pulls appid, channel_id and user_id out of "response_params" and stores them under the keys
     * "appid", "channelid" and "userid", which onReceive reads back. Any missing key yields null,
     * never a partial map.
     */
    public Map<String, String> getparam(JSONObject jsonObject) {

        Map<String, String> maps = new HashMap<String, String>();
        try {
            JSONObject jb = jsonObject.getJSONObject("response_params");
            String appid = jb.getString("appid");
            String channel_id = jb.getString("channel_id");
            String user_id = jb.getString("user_id");
            maps.put("appid", appid);
            maps.put("channelid", channel_id);
            maps.put("userid", user_id);
        } catch (JSONException e) {

            e.printStackTrace();
            maps = null;
        }
        return maps;
    }

    /** 跳转判断页面 */
    public void decideTowhere(Context context, Intent intent, Intent aIntent) {
        // The toast comes before startActivity, so it shows whether or not the launch succeeds.
        Toast.makeText(context, "点击通知", Toast.LENGTH_LONG).show();
        context.startActivity(aIntent);
    }


  

    
    /**
     * 判断当前应用程序处于前台还是后台
     * */
    public boolean isRunningForeground (Context context)  
    {  
        // Foreground means the front task's top class name begins with this app's package name.
        // For example, package com.lorvelia.wheredecoration and top
        // com.lorvelia.wheredecoration.MyActivity gives true, while an empty top activity gives
        // false.
        boolean isRunningForeground = true;  
        String packageName = getPackageName(context);
        String topActivityClassName=getTopActivity(context);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName))  
        {  
            System.out.println("---> isRunningForeGround");  
            isRunningForeground = true;  
        }  
        else  
        {  
            System.out.println("---> isRunningBackGround");  
            isRunningForeground = false;  
        }  

        return isRunningForeground;  
    }  

    
    /**
     * 获取当前Activity（ Activity信息）
     * 
     * @param context
     * @return
     */
    
    
    public String getTopActivity(Context context){
        // Starts as the empty string and is returned as such when no task is reported, so the
        // equals comparisons in onReceive never receive null.
        String topActivityClassName="";
        ActivityManager activityManager = (ActivityManager) (context .getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
        // Asks only for the single front task; its top activity is the component in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
            ComponentName f=runningTaskInfos.get(0).topActivity;
            topActivityClassName=f.getClassName();
        }
        return topActivityClassName;
    }
    
    
    
    /*
     *  获取当前应用程序的包名
     * */
    public String getPackageName(Context context){
        String packageName = context.getPackageName() ;
        return packageName;
    }
}
