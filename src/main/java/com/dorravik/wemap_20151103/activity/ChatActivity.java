/*
 * Runs a chat screen for the current device. It loads message history over HTTP into a
 * pull-to-refresh list and polls for newer messages every ten seconds. It also records
 * push-to-talk voice clips and uploads each one as a voice message. A press on the record view
 * starts RecordHelper and two handler tasks: one redraws the volume image, the other counts
 * seconds toward the 15-second limit. Releasing, sliding away or reaching the limit ends the
 * recording, and uploads run one at a time on a single-thread executor behind a local placeholder
 * entry. The adapter is notified in onSuccess, which is keyed on the codes "17/s1" and "18/s1"
 * that the request callbacks hand to sendSuccess.
 */
package com.dorravik.wemap_20151103.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.App;
import com.dorravik.wemap_20151103.R;
import com.dorravik.wemap_20151103.adapter.ChatListAdapter;
import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.dorravik.wemap_20151103.bean.ResultCode;
import com.dorravik.wemap_20151103.callback.Callback;
import com.dorravik.wemap_20151103.event.MessageEvent;
import com.dorravik.wemap_20151103.greendao.ChatEntityDao;
import com.dorravik.wemap_20151103.tools.FileUtil;
import com.dorravik.wemap_20151103.tools.LogUtil;
import com.dorravik.wemap_20151103.tools.RecordHelper;
import com.dorravik.wemap_20151103.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.greendao.query.Query;

public class ChatActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * A single worker means voice uploads run one after another, in the order they were submitted.
     */
    private ExecutorService mES = Executors.newSingleThreadExecutor();//创建单线程方便控制

    @ViewInject(id = R.id.actionbar_title)
    TextView mTitle;

    @ViewInject(click = "homeClick", id = R.id.actionbar_home)
    ImageView mHome;

    @ViewInject(click = "editorClick", id = R.id.et_content_chat)
    EditText mEditor;

    @ViewInject(id = R.id.lv_talk_msg)
    PullToRefreshListView mListView;

    @ViewInject(id = R.id.layout_record_volume)
    ViewGroup mVolumeLayout;
    @ViewInject(id = R.id.iv_record_volume_anim)
    ImageView mvVolume;
    @ViewInject(id = R.id.layout_cancel_record)
    ViewGroup mCancelLayout;
    @ViewInject(id = R.id.layout_record_tooshort)
    ViewGroup mShortTimeLayout;
    @ViewInject(id = R.id.tv_rest_time)
    TextView mRest;
    @ViewInject(id = R.id.layout_record_status_window)
    LinearLayout mRecordStatusLayout;
    @ViewInject(id = R.id.iv_sound_mode)
    ImageView mSoundMode;
    @ViewInject(click = "sendMsgClick", id = R.id.tv_send)
    TextView mSendMode;
    @ViewInject(id = R.id.tv_record_mode)
    TextView mRecord;

    /**
     * Cleared in onDestroy to end the polling loop; volatile because MyRunThread reads it from its
     * own thread.
     */
    private volatile boolean isRun = true;
    /**
     * Set by mTimerTask when a recording reaches MAXTIME. While it is set, the touch listener
     * treats every event except ACTION_DOWN as the rest of a gesture whose recording was already
     * stopped and submitted.
     */
    private boolean isOverTime = false;
    /**
     * Wall-clock start of the current recording, used to compute its length on release or at the
     * time limit.
     */
    private long startTime = 0L;

    private ChatListAdapter mAdapter;

    private List<ChatEntity> mList;

    private InputMethodManager imm;
    private MediaPlayer mPlayer;

    // 长按 移动的距离
    private int mDistance;
    // 刷新音量的时间间隔
    private static final int REFRESH_VOLUME_INTERVAL = 300;
    private RecordHelper mRecordHelper;
    private String mSaveDir;
    private String mRecordFileName;
    /**
     * Status of the current press: RECORDING while the finger stays near its start, CANCEL once it
     * has slid too far, SENDING after the over-time path claims it.
     */
    private RECORD_STATUS mRecordStatus;

    /**
     * Recording limits in milliseconds: at most 15 s, and at least 2 s for a clip to be sent.
     */
    private static final int MAXTIME = 15 * 1000;
    private static final int MINTIME = 2 * 1000;

    private static final int REQUESTCODE_ADDON = 2321;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Vertical slide distance that turns a recording into a cancel, a third of the screen
        // height; a 1920-pixel-tall display gives 640.
        mDistance = dm.heightPixels / 3;

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Short sound played at the start of each recording press.
        mPlayer = MediaPlayer.create(this, R.raw.notificationsound);

        setContentView(R.layout.activity_chat);
        // Fills the @ViewInject fields and binds their click handlers by method name, so it must
        // follow setContentView and precede any use of those fields.
        FinalActivity.initInjectedView(this);

        mTitle.setText(App.curDevice.nick_name);

        mRecordHelper = new RecordHelper();
        mRecord.setOnTouchListener(mRecorderTouchListener);

        mList = new ArrayList<>();
        mAdapter = new ChatListAdapter(userId, this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);

        EventBus.getDefault().register(this);

        showTipsDialogs("提示", "请稍等。。。");

        // First load: time "0" with sign "1" appends the fetched messages and scrolls to the last
        // one.
        loadData("0", "1");

        // Starts the ten-second poll for newer messages; it ends once isRun is cleared in
        // onDestroy.
        new MyRunThread().start();

    }

    // Start Editor
    public void editorClick(View view) {
        // Focusing the editor also reveals the send button.
        mEditor.requestFocus();
        mSendMode.setVisibility(View.VISIBLE);
    }

    /**
     * emoji表情切换
     *
     * @param v
     */
    public void emojiSwitchClick(View v) {
        mEditor.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.GONE);
        // 隐藏软键盘
        if (v.getTag() == null) {
            imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
            try {
                // Brief pause on the calling thread after asking the keyboard to hide.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            v.setTag("");
        } else {
            imm.showSoftInput(mEditor, 0);
            v.setTag(null);
        }
    }

    // End Editor

    /**
     * 返回 Home
     *
     * @param view
     */
    public void homeClick(View view) {
        finish();
    }

    /**
     * 发送消息
     *
     * @param view
     */
    public void sendMsgClick(View view) {
        String content = mEditor.getText().toString();
        // Neither branch sends anything or clears the editor; both only show a toast.
        if (TextUtils.isEmpty(content)) {
            showToast("内容不能为空");
        } else {
            showToast("暂不支持发送文字消息");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets MyRunThread leave its loop after its current sleep. It checks isRun again before
        // loading, so no poll starts after this.
        isRun = false;
        KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        mEditor.dispatchKeyEvent(keyEvent);
    }

    /**
     * 发送语音监听
     */
    View.OnTouchListener mRecorderTouchListener = new View.OnTouchListener() {
        // Vertical position of the ACTION_DOWN that began the current recording.
        private int startY;
        // Status before the latest move, kept so the indicator is redrawn only when the status
        // actually changes.
        private RECORD_STATUS mPrevRecordStatus;

        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.e("mRecorderTouchListener", "onTouch...");
            // After mTimerTask has already stopped and submitted a recording at the time limit,
            // the rest of that gesture lands here instead of in the switch. The first such event
            // moves the status from RECORDING to SENDING, and returning false leaves these events
            // unhandled.
            if (isOverTime && event.getAction() != MotionEvent.ACTION_DOWN) {
                mRest.setVisibility(View.GONE);
                stopRecord();
                mRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.micro_talk_button_one));
                if (mRecordStatus != RECORD_STATUS.CANCEL && mRecordStatus != RECORD_STATUS.SENDING) {
                    mRecordStatus = RECORD_STATUS.SENDING;
                } else {
                    deleteVoiceFile();
                    if (mRecordStatus == RECORD_STATUS.CANCEL) {
                        isOverTime = false;
                    }
                }
                return false;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.micro_talk_button_two));
                        LogUtil.e("mRecorderTouchListener", "ACTION_DOWN...");
                        // The file name is the press time to the second plus ".amr", so two
                        // presses within the same second share one name.
                        String time = new SimpleDateFormat("yyyyMMddHHmmss")
                                .format(new Date());
                        mRecordFileName = time + ".amr";
                        mSaveDir = FileUtil.getAppCache(ChatActivity.this, "record");
                        LogUtil.e("ACTION_DOWN", "dir==" + mSaveDir);
                        startTime = System.currentTimeMillis(); //获取当前时间
                        // Resets the tick counter that mTimerTask reads for the new recording.
                        timer_use = 0;
                        mPlayer.start();
                        // If RecordHelper cannot start, no volume or timer task is posted, the
                        // button is restored and the press ends.
                        if (!startRecord()) {
                            mRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.micro_talk_button_one));
                            showToast("录音失败,请检查麦克风");
                            return false;
                        }


                        startY = (int) event.getY();
                        mRecord.setText("松开结束");
                        mRecordStatusLayout.setVisibility(View.VISIBLE);
                        // A fresh press clears any leftover over-time flag before the status
                        // becomes RECORDING.
                        isOverTime = false;
                        showRecordStatus(RECORD_STATUS.INIT);
                        mRecordStatus = RECORD_STATUS.RECORDING;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.e("mRecorderTouchListener", "ACTION_MOVE");
                        int curY = (int) event.getY();
                        mPrevRecordStatus = mRecordStatus;
                        // Sliding further than mDistance from the press point, in either
                        // direction, cancels; sliding back within range returns to RECORDING. With
                        // mDistance 640, a press at y=1200 moved to y=500 is 700 away and cancels.
                        if (Math.abs(startY - curY) > mDistance) {
                            mRecordStatus = RECORD_STATUS.CANCEL;
                        } else {
                            mRecordStatus = RECORD_STATUS.RECORDING;
                        }

                        if (mPrevRecordStatus != mRecordStatus) {
                            showRecordStatus(mRecordStatus);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.micro_talk_button_one));
                        LogUtil.e("mRecorderTouchListener", "ACTION_UP...");
                        mRecord.setText("");
                        mRecordStatusLayout.setVisibility(View.INVISIBLE);


                        // The length is measured before stopRecord runs.
                        long recordUsedTime = System.currentTimeMillis() - startTime;
                        stopRecord();
                        LogUtil.d(tag, "recordUsedTime = " + recordUsedTime);
                        // A clip is sent only when it lasted at least MINTIME and was not slid
                        // into the cancel zone; break then leads to returning true.
                        if (recordUsedTime >= MINTIME && mRecordStatus != RECORD_STATUS.CANCEL) {//录音时间 不少于 2秒 && 不是取消
                            mRest.setVisibility(View.GONE);


                            // The cast applies before the division, so the length is cut to whole
                            // seconds: 4700 ms gives 4.
                            int sec = (int) recordUsedTime / 1000;//音频时长
                            LogUtil.e(tag, "filePath = " + mSaveDir + mRecordFileName);

                            // The upload runs on the single worker, off the UI thread, using the
                            // same path the recorder wrote.
                            mES.submit(new SendMultiMediaTask(sec, mSaveDir + mRecordFileName));
                            break;

                        } else if (recordUsedTime < MINTIME) {
                            // Anything under two seconds shows the too-short indicator; this check
                            // comes before the cancel case.
                            showRecordStatus(RECORD_STATUS.SHORT);
                        } else if (mRecordStatus == RECORD_STATUS.CANCEL) {
                            // A cancelled clip of at least two seconds is deleted and never
                            // uploaded.
                            deleteVoiceFile();
                            mRest.setVisibility(View.GONE);
                        }
                        return false;
                    default:
                        break;
                }
            }
            return true;
        }

    };

    /**
     * Removes the current recording's file, whose path is built by the same plain concatenation as
     * the upload path; a failed delete is only logged.
     */
    private void deleteVoiceFile() {
        File file = new File(mSaveDir + mRecordFileName);
        if (!file.delete()) {
            LogUtil.e(tag, file.getAbsolutePath() + " delete recorder file failed!");
        } else {
            LogUtil.e(tag, file.getAbsolutePath() + " delete recorder file success!");
        }
    }

    /**
     * Shows exactly one of the volume, cancel and too-short layouts. INIT and RECORDING share the
     * volume view, and any other status changes nothing.
     */
    private void showRecordStatus(RECORD_STATUS status) {
        switch (status) {
            case SHORT:
                mVolumeLayout.setVisibility(View.GONE);
                mCancelLayout.setVisibility(View.GONE);
                mShortTimeLayout.setVisibility(View.VISIBLE);
                break;
            case CANCEL:
                mVolumeLayout.setVisibility(View.GONE);
                mShortTimeLayout.setVisibility(View.GONE);
                mCancelLayout.setVisibility(View.VISIBLE);
                break;
            case INIT:
            case RECORDING:
                mVolumeLayout.setVisibility(View.VISIBLE);
                mCancelLayout.setVisibility(View.GONE);
                mShortTimeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The volume refresh (every 300 ms) and the one-second timer are scheduled only after
     * RecordHelper accepts the directory and file name, so a failed start leaves nothing to
     * remove.
     */
    private boolean startRecord() {
        if (!mRecordHelper.start(mSaveDir, mRecordFileName)) {
            return false;
        }
        mHandler.postDelayed(mRefreshVolumeTask, REFRESH_VOLUME_INTERVAL);
        mHandler.postDelayed(mTimerTask, 1000);
        return true;
    }

    /**
     * Also hides the status window. Callbacks are removed before the helper stops, so no pending
     * volume read or tick runs against a stopped recorder.
     */
    private void stopRecord() {
        mRecordStatusLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(mRefreshVolumeTask);
        mHandler.removeCallbacks(mTimerTask);
        mRecordHelper.stop();
    }

    private Runnable mRefreshVolumeTask = new Runnable() {

        @Override
        public void run() {
            // Amplitude from the helper, truncated to an int and bucketed two values per image.
            double amplitude = mRecordHelper.getAmplitude();

            int amp = (int) amplitude;

            // For example, 5.8 becomes 5 and shows amplitude3; 12 or more, and any negative value,
            // fall to the default amplitude7.
            switch (amp) {
                case 0:
                case 1:
                    mvVolume.setImageResource(R.drawable.amplitude1);
                    break;
                case 2:
                case 3:
                    mvVolume.setImageResource(R.drawable.amplitude2);
                    break;
                case 4:
                case 5:
                    mvVolume.setImageResource(R.drawable.amplitude3);
                    break;
                case 6:
                case 7:
                    mvVolume.setImageResource(R.drawable.amplitude4);
                    break;
                case 8:
                case 9:
                    mvVolume.setImageResource(R.drawable.amplitude5);
                    break;
                case 10:
                case 11:
                    mvVolume.setImageResource(R.drawable.amplitude6);
                    break;
                default:
                    mvVolume.setImageResource(R.drawable.amplitude7);
                    break;
            }
            // Reschedules itself every 300 ms until stopRecord removes it.
            mHandler.postDelayed(mRefreshVolumeTask, REFRESH_VOLUME_INTERVAL);
        }
    };

    /**
     * 接口回调
     *
     * @param event :回调参数值
     */
    public void onEventMainThread(MessageEvent event) {


    }


    /**
     * 发送语音
     */
    class SendMultiMediaTask implements Runnable {
        private String filePath;
        private int sec;

        public SendMultiMediaTask(int sec, String filePath) {
            this.filePath = filePath;
            this.sec = sec;
        }

        @Override
        public void run() {
            // Runs on the mES worker. It builds the request from the base parameters plus account,
            // device, length in seconds and the voice file.
            AjaxParams params = new AjaxParams();
            addParams(params);

            params.put("account_id", userId);
            params.put("device_id", App.curDeviceId); // 聊天中的ID
            params.put("sec", "" + sec); // 时长,S为单位
            // A missing file is only logged, and the request is still posted without the
            // voice_file part.
            try {
                params.put("voice_file", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil.w(tag, e.getMessage());

            }


            String name = Thread.currentThread().getName();
            String createTime = System.currentTimeMillis() + "";
            // Local placeholder built from the current time and the worker thread's name; it sits
            // at the top of the list until the server answers.
            final ChatEntity entity = new ChatEntity("voice", createTime, "", sec, filePath, userId, App.curDeviceId, "", name);
            // List and adapter changes are posted to the UI thread because this task runs on the
            // worker.
            runOnUiThread(new Runnable() {
                public void run() {
                    mList.add(0, entity);
                    mAdapter.notifyDataSetChanged();
                }
            });
            sendEmpty();

            Callback callback = new Callback(tag) {


                @Override
                public void onSuccess(String t) {
                    LogUtil.v(tag, "send multi-media message info : " + t);
                    super.onSuccess(t);

                    // isSuccess, root and message are read only after super.onSuccess has
                    // processed the response.
                    if (isSuccess) {
                        JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
                        Gson gson = new Gson();
                        List<ChatEntity> list = gson.fromJson(jsonArrayStr, new TypeToken<List<ChatEntity>>() {
                        }.getType());
                        // The placeholder is swapped for the entries the server returns in "dt",
                        // inserted at the front, and the view then jumps to the last row.
                        mList.remove(entity);
                        mList.addAll(0, list);
                        mAdapter.notifyDataSetChanged();
                        int size = mList.size();
                        mListView.getRefreshableView().setSelection(size - 1);

                        sendSuccess("18/s1");
                    } else {
                        sendAbnormal(message);
                    }

                }


                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On a network failure the placeholder is removed, so the list no longer shows
                    // the unsent clip.
                    mHandler.sendEmptyMessage(ResultCode.FAILED);
                    mList.remove(entity);
                    mAdapter.notifyDataSetChanged();
                }
            };
            new FinalHttp().post("http://203.0.113.10:8899/ios/18/s1", params, callback);
        }
    }

    /**
     * 发送文本消息
     */
    class SendTextMessageTask implements Runnable {
        private String content;
        private String type;

        public SendTextMessageTask(String content, String type) {
            this.content = content;
            this.type = type;
        }

        public void run() {
        }
    }

    /**
     * Reacts to request result codes. "17/s1", the one loadData reports, ends the pull-to-refresh
     * spinner; any other, such as "18/s1" from a voice send, selects row 1. The adapter is
     * notified here in both cases, which loadData relies on because its callback never notifies
     * it.
     */
    public void onSuccess(String serverCode) {
        super.onSuccess(serverCode);
        if (serverCode.equals("17/s1")) {
            mListView.onRefreshComplete();
        } else {
            mListView.getRefreshableView().setSelection(1);
        }

        mAdapter.notifyDataSetChanged();

    }

    public void onAbnormal() {
        super.onAbnormal();

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down requests messages relative to the time of the last list entry with sign
        // "1", so the results are appended to the end; an empty list starts from time "0".
        if (mList != null && mList.size() > 0) {
            loadData(mList.get(mList.size() - 1).time, "1");
        } else {
            loadData("0", "1");
        }

    }


    /**
     * @param time 最后一条消息的时间
     * @param sign 0 代表刷新，1为添加
     */
    public void loadData(String time, final String sign) {
        // Posts the account, device, time and sign to the list endpoint; the callback decides
        // where the results go in mList.
        AjaxParams params = new AjaxParams();
        addParams(params);

        params.put("account_id", userId);
        params.put("device_id", App.curDeviceId);
        params.put("sign", sign);
        params.put("time", time);


        Callback callback = new Callback(tag) {
            @Override
            public void onSuccess(String t) {
                LogUtil.v(tag, "list message info : " + t);
                LogUtils.e("------------" + t);
                super.onSuccess(t);

                if (isSuccess) {
                    JsonArray jsonArrayStr = root.get("dt").getAsJsonArray();
                    Gson gson = new Gson();
                    List<ChatEntity> list = gson.fromJson(jsonArrayStr, new TypeToken<List<ChatEntity>>() {
                    }.getType());
                    // Each fetched entity gets msgClickStatus(userId) and is inserted into the
                    // local store. If the insert throws, for example for an id already stored,
                    // isClick is copied from the stored row, so the stored click state overrides
                    // the one just computed.
                    ChatEntityDao dao = App.mDaoSession.getChatEntityDao();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).msgClickStatus(userId);
                        try {
                            dao.insert(list.get(i));
                            LogUtils.e(i + "-----msgClickStatus-------" + list.get(i).getSec());
                        } catch (Exception e) {
                            Query<ChatEntity> nQuery = dao.queryBuilder().where(ChatEntityDao.Properties.Id.eq(list.get(i).getId())).build();
                            List<ChatEntity> chatEntitys = nQuery.list();
                            list.get(i).setIsClick(chatEntitys.get(0).getIsClick());
                            LogUtils.e(i + "-----nQuery-------" + chatEntitys.get(0).getSec());
                        }
                    }

                    if (list != null) {

                        // Sign "0", used by the ten-second poll, puts the batch at the front; any
                        // other sign appends it to the end.
                        if (sign.equals("0")) {
                            mList.addAll(0, list);

                        } else {

                            // Only the first load (time "0") scrolls, to the last fetched index:
                            // 20 messages select position 19.
                            if ("0".equals(time)) {
                                int index = list.size() - 1;
                                mListView.getRefreshableView().setSelection(index);
                            }


                            mList.addAll(list);
                        }


                        // The adapter is not notified here; onSuccess does that when it receives
                        // this code.
                        sendSuccess("17/s1");


                    } else {
                        sendEmpty();
                    }


                } else {
                    sendAbnormal(message);
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failures post ResultCode.FAILED to the handler and leave mList unchanged.
                mHandler.sendEmptyMessage(ResultCode.FAILED);
            }
        };

        new FinalHttp().post("http://203.0.113.10:8899/ios/17/s1", params, callback);
    }


    /**
     * Background poll: every ten seconds, while isRun holds and the list is non-empty, it requests
     * messages relative to the first entry's time with sign "0", so they are added at the front.
     * An empty list is never polled.
     */
    class MyRunThread extends Thread {
        public void run() {
            super.run();
            while (isRun) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // isRun is checked again after the sleep, so a destroyed activity does not start a
                // load.
                if (isRun && mList.size() != 0) {
                    LogUtils.d("=====" + mList.get(0));
                    loadData(mList.get(0).time, "0");
                }
            }
        }
    }


    /**
     * Milliseconds counted by mTimerTask for the current recording; reset on each press and when
     * the limit is reached.
     */
    private int timer_use = 0;
    /**
     * Ticks once a second while the status is RECORDING. A tick that finds any other status
     * neither counts nor reschedules, so the countdown does not resume for that press.
     */
    private Runnable mTimerTask = new Runnable() {
        public void run() {
            if (mRecordStatus == RECORD_STATUS.RECORDING) {
                timer_use += 1000;
                // At the fifteenth tick (15000 ms) it ends the recording as a release would: it
                // sets isOverTime, stops the recording and queues the upload, without
                // rescheduling.
                if (timer_use >= MAXTIME) {
                    isOverTime = true;
                    timer_use = 0;
                    mRest.setVisibility(View.GONE);
                    mRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.micro_talk_button_one));
                    LogUtil.e("mRecorderTouchListener", "ACTION_UP...");
                    mRecord.setText("");
                    mRecordStatusLayout.setVisibility(View.INVISIBLE);


                    long recordUsedTime = System.currentTimeMillis() - startTime;
                    stopRecord();
                    LogUtil.d(tag, "recordUsedTime = " + recordUsedTime);
                    // With the status RECORDING and about 15 s elapsed, the clip is queued here
                    // just like a normal release.
                    if (recordUsedTime >= MINTIME && mRecordStatus != RECORD_STATUS.CANCEL) {//录音时间 不少于 2秒 && 不是取消
                        mRest.setVisibility(View.GONE);


                        int sec = (int) recordUsedTime / 1000;//音频时长
                        LogUtils.e("--------", "filePath = " + mSaveDir + mRecordFileName);

                        mES.submit(new SendMultiMediaTask(sec, mSaveDir + mRecordFileName));

                    } else if (recordUsedTime < MINTIME) {
                        showRecordStatus(RECORD_STATUS.SHORT);
                    } else if (mRecordStatus == RECORD_STATUS.CANCEL) {
                        deleteVoiceFile();
                        mRest.setVisibility(View.GONE);
                    }
                } else {
                    // Exactly at 10000 ms the device vibrates for 300 ms as a warning.
                    if (timer_use == 10 * 1000) {
                        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        mVibrator.vibrate(300);
                    }
                    if (timer_use >= 10 * 1000) {
                        // From 10 s on, the remaining time is shown: at 10000 ms it reads 5
                        // seconds, at 14000 ms 1 second.
                        final String tip = "录音时间还剩下" + (MAXTIME - timer_use) / 1000 + "秒";
                        mRest.setVisibility(View.VISIBLE);
                        mRest.setText(tip);
                    }
                    // Schedules the next tick one second later.
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * INIT is passed to showRecordStatus only at press start, where it displays like RECORDING;
     * SENDING is set only by the over-time path of the touch listener.
     */
    enum RECORD_STATUS {
        NONE, INIT, RECORDING, CANCEL, SHORT, SENDING
    }
}
