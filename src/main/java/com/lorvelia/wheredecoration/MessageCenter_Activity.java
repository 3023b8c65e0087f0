/*
 * Shows the current uid's message list in a ListView, loads it from the server through a
 * parameter-based request helper, and opens a question-and-answer screen when a row is tapped.
 * find() wires the views, the adapter over the shared messages list and a confirm popup, then
 * posts a delayed handler message that starts the first load. getnosovequstion refills the list
 * when its request completes. The flags isloading and loadoved coordinate loads: the first blocks
 * overlapping list requests, and the second decides whether onResume reloads after returning from
 * another screen. Clearing goes through the popup, which asks the server to delete and empties the
 * local list at once.
 */
package com.lorvelia.wheredecoration;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.tencent.mm.sdk.platformtools.Log;
import com.lorvelia.adapter.MyMessageAdapter;
import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toRequestInterfaceImp;
import com.lorvelia.api.To8toResponseListener;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.MyMessage;
import com.lorvelia.util.JsonParserUtils;
import com.lorvelia.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心Activity
 */
public class MessageCenter_Activity extends FragmentActivity implements
        OnItemClickListener {
    private Button back_btn;
    private TextView decoration_advice_btn;
    private TextView title;
    private List<MyMessage> messages;
    private Dialog dialog;
    private int pagesize = 20;
    /**
     * True while a list request is in flight. It is set before the request and reset in both
     * callbacks, so getnosovequstion ignores calls until the previous request ends.
     */
    private boolean isloading;
    private int lastpage;
    private int page;
    private ImageFetcher mImageFetcher;
    private ListView listview;
    /**
     * When false, the next onResume reloads the list and sets it back to true. A finished load
     * sets it false, and onItemClick leaves it false after starting the answer screen, so coming
     * back from there refreshes. find() and onNewIntent set it true so the resume that follows
     * them does not fire a second load.
     */
    private boolean loadoved = true;
    private MyMessageAdapter mMyMessage;
    private Vibrator vibrator;
    private PopupWindow popupWindow;
    // 消息处理
    private Handler handler = new Handler() {
        // Only what == 1 is handled. find() posts it 500 ms after the views are set up, and the
        // load it starts uses tag "1", which replaces the list.
        public void handleMessage(Message msg) {
            // 加载我的消息
            if (msg.what == 1) {
                getnosovequstion("1");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_center);
        Log.i("osmd", "进入 onCreate MessageCenter_Activity");
        find();
        init();

    }

    private void find() {
        loadoved = true;
        title = (TextView) findViewById(R.id.tv_message);
        title.setText("消息中心");
        decoration_advice_btn = (TextView) findViewById(R.id.btn_save);
        decoration_advice_btn.setBackgroundResource(R.drawable.message_del_btn);
        decoration_advice_btn.setText("");
        // The top-right text view becomes a delete icon. A tap closes the soft keyboard and shows
        // the confirm popup that clearWindow() builds later in this same method, before any tap
        // can arrive.
        decoration_advice_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MessageCenter_Activity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }

        });
        back_btn = (Button) findViewById(R.id.back_btn);
        dialog = new ToolUtil().createDialog(this, "玩命加载中..");
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // 获取ListView资源
        listview = (ListView) findViewById(R.id.listviews);
        // 装载ListView数据数组
        messages = new ArrayList<MyMessage>();

        mImageFetcher = ToolUtil.getImageFetcher(this);
        // The adapter holds the same list object as messages, so the load and clear paths change
        // messages in place and call notifyDataSetChanged instead of assigning a new list.
        mMyMessage = new MyMessageAdapter(this, messages, mImageFetcher);
        // 将数据数组添加到Adapter里
        listview.setAdapter(mMyMessage);
        // 添加点击监听器
        listview.setOnItemClickListener(this);
        // The first load is deferred through the handler instead of being called directly.
        // onDestroy removes this message if the screen closes first.
        handler.sendEmptyMessageDelayed(1, 500);
        clearWindow();
        Log.i("osmd", "加载 clearWindow()");
    }

    private void init() {
        back_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadoved = true;
                // getIntent() is still the intent that created this activity, because onNewIntent
                // never calls setIntent. If that intent carried clicktype, the personal center is
                // opened with clicktype "1" before this screen finishes.
                if (getIntent().getStringExtra("clicktype") != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("clicktype", "1");
                    ScreenSwitch.switchActivity(
                            MessageCenter_Activity.this,
                            Personal_Center_Activity.class, bundle);
                }
                finish();
                ScreenSwitch.finish(MessageCenter_Activity.this);

            }

        });
    }

    /**
     * 收到问题
     */
    public void getnosovequstion(final String tag) {
        // A call while isloading is true is dropped, not queued.
        if (!isloading) {
            To8toParameters parameters = new To8toParameters();
            parameters.addParam("url",
                    "http://api.example/mobileapp/xnjz/index.php?controller=ask&action=info");
            parameters.addParam("uid", To8toApplication.uid);
            parameters.addParam("requestype", "get");
            isloading = true;
            dialog.show();
            new To8toRequestInterfaceImp().dorequest(parameters,
                    new To8toResponseListener() {

                        @Override
                        public void onException(Exception e, String tag) {
                            Log.i("osme", e.getMessage());
                            dialog.dismiss();
                            isloading = false;
                        }

                        @Override
                        public void onComplete(JSONObject json, String tag) {

                            Log.i("osme", json.toString());
                            isloading = false;

                            // 得到我的消息列表
                            List<MyMessage> datas = JsonParserUtils
                                    .getMessage(json);
                            Log.i("osme", "大小：" + datas.size());
                            dialog.dismiss();
                            // The callback's own tag parameter is tested here, not the outer
                            // argument. "1" clears the old rows first; any other value appends the
                            // new rows after them.
                            if (tag.equals("1")) {
                                messages.clear();
                            }
                            messages.addAll(datas);
                            mMyMessage.notifyDataSetChanged();
                            // Marking the list as loaded-but-stale lets the next onResume refresh
                            // it.
                            loadoved = false;

                        }
                    }, MessageCenter_Activity.this, tag);
        }
    }

    /**
     * Asks the server to delete history with dele_type "3" for the current uid. Both callbacks
     * only dismiss the dialog and never read the reply; the caller empties the list itself. It
     * neither checks nor sets isloading, so it can run alongside a list load.
     */
    public void delMessage(final String tag) {
        To8toParameters parameters = new To8toParameters();
        parameters.addParam("url",
                "http://api.example/mobileapp/xnjz/index.php?controller=ask&action=dele_history");
        parameters.addParam("dele_type", "3");
        parameters.addParam("uid", To8toApplication.uid);
        parameters.addParam("requestype", "post");
        dialog.show();
        new To8toRequestInterfaceImp().dorequest(parameters,
                new To8toResponseListener() {

                    @Override
                    public void onException(Exception e, String tag) {
                        Log.i("osme", e.getMessage());
                        dialog.dismiss();

                    }

                    @Override
                    public void onComplete(JSONObject json, String tag) {
                        dialog.dismiss();

                    }
                }, MessageCenter_Activity.this, tag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MyMessage qst = messages.get(position);
        String ask_tit;
        // For example, an asker uid equal to To8toApplication.uid gives "我的提问", while another
        // asker with nick "abc" gives "abc的提问".
        if (qst.getAsk_uid().equals(To8toApplication.uid)) {
            ask_tit = "我的提问";
        } else {
            ask_tit = qst.getNick() + "的提问";
        }
        loadoved = true;
        Log.i("osmd", "MessageCenter_Activity onItemClick getAsk_id: "
                + qst.getAsk_id() + " getAndwer_id: " + qst.getAndwer_id()
                + " getAsk_uid: " + qst.getAsk_uid() + " getAn_uid: "
                + qst.getAn_uid() + " ask_tit: " + ask_tit);
        // The ids go both to application-wide static fields and to the intent extras, so the next
        // screen can read either.
        To8toApplication.answer_id = qst.getAndwer_id();
        To8toApplication.ask_id = qst.getAsk_id();

        Intent intent = new Intent();
        intent.setClass(this, AskAnswer_Activity.class);
        intent.putExtra("ask_id", qst.getAsk_id());
        intent.putExtra("answer_id", qst.getAndwer_id());
        intent.putExtra("ask_uid", qst.getAsk_uid());
        intent.putExtra("answer_uid", qst.getAn_uid());
        intent.putExtra("ask_tit", ask_tit);
        intent.putExtra("messagetype", "1");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Reset after startActivity so that onResume on return reloads the list.
        loadoved = false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("osmd", "进入 new Intent MessageCenter_Activity");

        // A "type" extra rebuilds everything through find() and init(), which posts a new delayed
        // load. isloading is cleared first so a request still pending does not block that load.
        if (intent.getStringExtra("type") != null) {
           
            isloading = false;
            find();
            init();
        } else if (intent.getStringExtra("clicktype") != null) {
            long[] pattern = { 100, 400, 100, 400 }; // 延迟100毫秒指，然后震动400毫秒，再延迟100毫秒，然后再震动400毫秒
            // Repeat index -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
            isloading = false;
            // A clicktype extra refreshes immediately, after the short vibration.
            getnosovequstion("1");

        }
        // Set last so the onResume that follows onNewIntent does not start another load.
        loadoved = true;
    }

    @Override
    protected void onDestroy() {
        // A first load still waiting is dropped, and the dialog goes with the screen.
        handler.removeMessages(1);
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loadoved) {
            Log.i("osmd", "进入MessageCenter onResume");
            getnosovequstion("1");
            loadoved = true;
        }

    }

    /**
     * Builds the full-screen confirm popup. find() calls this, so each rebuild from onNewIntent
     * replaces popupWindow with a new instance.
     */
    private void clearWindow() {
        View view = this.getLayoutInflater().inflate(
                R.layout.clearmessage_item, null);
        Button btn_qd = (Button) view.findViewById(R.id.btn_qd);
        Button btn_qx = (Button) view.findViewById(R.id.btn_qx);
        RelativeLayout pop_layout = (RelativeLayout) view
                .findViewById(R.id.pop_layout);
        btn_qd.setOnClickListener(new IOnClickListener_caina());
        btn_qx.setOnClickListener(new IOnClickListener_caina());
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // ARGB colour: alpha 0xb0 over black dims the screen behind the dialog box.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(dw);
        // 设置PopupWindow的弹出和消失效果
        popupWindow.setAnimationStyle(R.style.PopupLongAnimation);
        // The backdrop layout shares the listener, but its id matches neither case, so a tap on it
        // falls to default and does nothing.
        pop_layout.setOnClickListener(new IOnClickListener_caina());

    }

    /**
     * Dispatches the popup's confirm and cancel buttons by view id.
     */
    public class IOnClickListener_caina implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_qd:
                // The local list is emptied right after the delete request is sent, without
                // waiting for the server's reply.
                delMessage("1");
                messages.clear();
                mMyMessage.notifyDataSetChanged();

                popupWindow.dismiss();
                break;
            case R.id.btn_qx:
                popupWindow.dismiss();

                break;

            default:
                break;
            }
        }

    }
}
