/*
 * A phone dialer screen: the keypad builds a number string in all, plays a sound and vibrates on
 * each key, filters the stored contacts by the typed text, and from seven characters asks
 * HttpServer for the number's location, which the handler shows when message 1 arrives. Placing a
 * call from the call button or a list row starts ACTION_CALL, writes the call into ContactRepo and
 * reloads the whole list with cxall, which also clears the input. Voice input through
 * SpeechRecognizerTool can fill in the number, and the scan button opens PreviewActivityAuto. At
 * start HttpServer.update leads to message 4 with upgrade data, which can bring up a dialog, a
 * DownloadTask into external storage and an install intent once the APK's signatures match the
 * installed app's.
 */
package com.velvafen.bohaowang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.adapter.ContactAdapter;
import com.velvafen.bohaowang.adapter.ScanResultsAdapter;
import com.velvafen.bohaowang.entity.Contact;
import com.velvafen.bohaowang.entity.ContactRepo;
import com.velvafen.bohaowang.entity.QCellCoreResult;
import com.velvafen.bohaowang.entity.Upgrade;
import com.velvafen.bohaowang.tool.HttpServer;
import com.velvafen.bohaowang.update.utils.Tools;
import com.velvafen.bohaowang.update.view.CommonProgressDialog;
import com.velvafen.bohaowang.utils.BaseToast;
import com.velvafen.bohaowang.utils.SpeechRecognizerTool;
import com.velvafen.bohaowang.utils.Tool;
import com.loopj.android.http.RequestParams;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Implements ResultsCallback so the SpeechRecognizerTool built with this activity delivers
 * recognized text to onResults.
 */
public class MainActivity extends BaseActivity implements SpeechRecognizerTool.ResultsCallback {
    private static final int REQUEST_CODE_PERMISSION_SD = 101;
    /**
     * A result with this request code makes onActivityResult rerun the update check.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * The update file gets this name directly under the external storage root, and update() hands
     * that same file to the installer.
     */
    private static final String DOWNLOAD_NAME = "channelWe";

    /**
     * Filled by ButterKnife.bind in onCreate; all twelve key TextViews send their touches to
     * onTouch.
     */
    @BindView(R.id.one)
    public TextView one;
    @BindView(R.id.two)
    public TextView two;
    @BindView(R.id.three)
    public TextView three;
    @BindView(R.id.four)
    public TextView four;
    @BindView(R.id.five)
    public TextView five;
    @BindView(R.id.six)
    public TextView six;
    @BindView(R.id.seven)
    public TextView seven;
    @BindView(R.id.eight)
    public TextView eight;
    @BindView(R.id.nine)
    public TextView nine;
    @BindView(R.id.zero)
    public TextView zero;
    @BindView(R.id.xin)
    public TextView xin;
    /**
     * Shows the current value of all; every change to all is followed by setText here.
     */
    @BindView(R.id.num)
    public TextView num;
    /**
     * Shows province, city and carrier from the lookup; cleared whenever the input is shorter than
     * seven characters.
     */
    @BindView(R.id.gsd)
    public TextView gsd;
    @BindView(R.id.jin)
    public TextView jin;
    @BindView(R.id.delete)
    public ImageButton delete;
    @BindView(R.id.ss)
    public ImageView ss;
    @BindView(R.id.yy)
    public ImageView yy;
    @BindView(R.id.lv)
    public ListView lv;
    ImageView camera_flash_id;
    ImageView camera_close_id;
    @BindView(R.id.bh)
    public Button bh;

    /**
     * Rows shown in lv; replaced by a fresh list from ContactRepo on each filter or reload.
     */
    private List<Contact> list;
    private ContactRepo contactRepo;
    private ScanResultsAdapter scanResultsAdapter;
    /**
     * Latest lookup result; bhClick copies its province and city into the saved contact, or stores
     * empty strings while it is still null.
     */
    private QCellCoreResult qCellCoreResult;
    private ListView tellistview;
    private SoundPool soundPool;
    /**
     * Ratio of current to maximum music stream volume, taken once in onCreate; for example 6 of 15
     * gives 0.4.
     */
    private float volume;
    private Vibrator mVibrator;
    /**
     * Seconds timestamp taken once in onCreate and sent with every lookup, both as the time
     * parameter and inside the md5 sign.
     */
    private int timeStamp;
    /**
     * True while voice recognition is treated as active; ssClick and the microphone button check
     * it to stop recognition.
     */
    private boolean isyy = false;
    /**
     * Set by DownloadTask on its worker thread, then read by isSignedLikeThisApp and update on the
     * main thread.
     */
    File file = null;
    /**
     * Maps keys 1 to 15 to SoundPool sample ids: 1 to 9 are the digits, 10 zero, 11 jin, 12 xin,
     * 13 click, 14 sound and 15 sound_err.
     */
    private HashMap musicId = new HashMap();
    /**
     * The typed number; bobtn stops adding digits at 11 characters, while jin, xin and voice
     * results change it without that limit.
     */
    public String all = "";
    private SpeechRecognizerTool mSpeechRecognizerTool = new SpeechRecognizerTool(this);
    private CommonProgressDialog pBar;
    private static final int REQ_CODE_CAPTURE = 2000;
    /**
     * Passed to PreviewActivityAuto as the EXTRA_KEY_APP_KEY extra.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * When false, either an OK or a cancelled result from the capture screen finishes this
     * activity.
     */
    public static boolean boolCheckAppKey = true;
    /**
     * Rebuilt on every list refresh; itemClick reads rows by position from it, so it must match
     * what lv currently shows.
     */
    public ContactAdapter contactAdapter;

    // 处理归属地查询(1)与版本更新检查(4)的结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Kept so a call placed later can save this province and city.
                    qCellCoreResult = (QCellCoreResult) msg.obj;
                    gsd.setText(qCellCoreResult.getProvince() + " " + qCellCoreResult.getCity() + " " + qCellCoreResult.getCorp());
                    break;
                case 4:
                    // The upgrade member is read back as JSON text and parsed a second time into
                    // an Upgrade.
                    JSONObject jsonObject = JSON.parseObject((String) msg.obj);
                    String result = jsonObject.getString("upgrade");
                    Upgrade upgrade = JSON.parseObject(result, Upgrade.class);
                    String versionName = Tools.getVersion(MainActivity.this);
                    if (Tools.isUpdate(upgrade.getAndroid_version(), versionName)) {
                        // The dialog opens only when checkReadPermission returns true for
                        // WRITE_EXTERNAL_STORAGE; the release notes' two-character \n sequences
                        // are turned into real line breaks first.
                        if (checkReadPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, EXTERNAL))
                            ShowDialog(upgrade.getAndroid_version(), upgrade.getAndroid_content().replace("\\n", "\n"), upgrade.getAndroid_url());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止锁屏
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The update check starts right away and its reply reaches handler later as message 4.
        HttpServer httpServer = new HttpServer();
        httpServer.update(handler);
        num.setCursorVisible(false);//隐藏光标
        Tool.notNull(num, delete);
        // The hardware volume keys on this screen adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        timeStamp = Tool.getSecondTimestampTwo(new Date());
        // At most 15 streams play at once; the last argument is the sample-rate converter quality.
        soundPool = new SoundPool(15, AudioManager.STREAM_VOICE_CALL, 5);
        AudioManager mgr = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, a current volume of 6 with a maximum of 15 gives 0.4, and bobtn plays
        // digits at that level.
        volume = volumnCurrent / audioMaxVolumn;
        // load returns the sample id at once and decodes in the background; a key pressed before
        // its sample is ready plays nothing.
        musicId.put(1, soundPool.load(this, R.raw.one, 1));
        musicId.put(2, soundPool.load(this, R.raw.two, 1));
        musicId.put(3, soundPool.load(this, R.raw.three, 1));
        musicId.put(4, soundPool.load(this, R.raw.four, 1));
        musicId.put(5, soundPool.load(this, R.raw.five, 1));
        musicId.put(6, soundPool.load(this, R.raw.six, 1));
        musicId.put(7, soundPool.load(this, R.raw.seven, 1));
        musicId.put(8, soundPool.load(this, R.raw.eight, 1));
        musicId.put(9, soundPool.load(this, R.raw.nine, 1));
        musicId.put(10, soundPool.load(this, R.raw.zero, 1));
        musicId.put(11, soundPool.load(this, R.raw.jin, 1));
        musicId.put(12, soundPool.load(this, R.raw.xin, 1));
        musicId.put(13, soundPool.load(this, R.raw.click, 1));
        musicId.put(14, soundPool.load(this, R.raw.sound, 1));
        musicId.put(15, soundPool.load(this, R.raw.sound_err, 1));

        /**
         * 禁止获取焦点唤起键盘，否则禁用系统输入法
         */
        num.setFocusable(false);
        num.setFocusableInTouchMode(false);
        contactRepo = new ContactRepo(this);
        // When the store is empty lv gets no adapter and contactAdapter stays null until the first
        // mhcx or cxall.
        list = contactRepo.getContactListAll();
        if (list != null && list.size() > 0) {
            contactAdapter = new ContactAdapter(this, list);
            lv.setAdapter(contactAdapter);
        }
        // Only a single tap does anything: with RECORD_AUDIO granted it starts recognition, or
        // stops it if isyy is already true.
        Tool.registerDoubleClickListener(yy, new OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                if (checkReadPermission(Manifest.permission.RECORD_AUDIO, RECORD_AUDIO)) {
                    if (!isyy) {
                        // A fresh recognizer is created before every start and destroyed on every
                        // stop.
                        mSpeechRecognizerTool.createTool();
                        yy.setImageResource(R.mipmap.ico_microphone_h);
                        mSpeechRecognizerTool.startASR(MainActivity.this);
                        BaseToast.getToast().showMessage(MainActivity.this, "语音识别已开启！");
                    } else {
                        mSpeechRecognizerTool.destroyTool();
                        yy.setImageResource(R.mipmap.ico_microphone_n);
                        isyy = false;
                    }
                }
            }

            @Override
            public void OnDoubleClick(View v) {
            }
        });
    }

    /**
     * Acts only on ACTION_DOWN, so input happens when a key is pressed and move or up events do
     * nothing. It always returns false, leaving the event to the view's own handling.
     */
    @OnTouch({R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero, R.id.jin, R.id.xin})
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.one:
                    bobtn("1", (int) musicId.get(1));
                    break;
                case R.id.two:
                    bobtn("2", (int) musicId.get(2));
                    break;
                case R.id.three:
                    bobtn("3", (int) musicId.get(3));
                    break;
                case R.id.four:
                    bobtn("4", (int) musicId.get(4));
                    break;
                case R.id.five:
                    bobtn("5", (int) musicId.get(5));
                    break;
                case R.id.six:
                    bobtn("6", (int) musicId.get(6));
                    break;
                case R.id.seven:
                    bobtn("7", (int) musicId.get(7));
                    break;
                case R.id.eight:
                    bobtn("8", (int) musicId.get(8));
                    break;
                case R.id.nine:
                    bobtn("9", (int) musicId.get(9));
                    break;
                case R.id.zero:
                    // zero uses musicId key 10 because keys 1 to 9 hold the digit samples.
                    bobtn("0", (int) musicId.get(10));
                    break;
                // jin and xin both append * directly, skipping bobtn's 11-character limit and the
                // location lookup, and play at a fixed volume of 2 instead of volume.
                case R.id.jin:
                    all = all + "*";
                    num.setText(all);
                    soundPool.play((int) musicId.get(11), 2, 2, 1, 0, 1);
                    // Pattern {0, 50, 0, 0} with repeat -1: no delay, then a 50 ms vibration,
                    // played once.
                    mVibrator.vibrate(new long[]{0, 50, 0, 0}, -1);
                    mhcx();
                    break;
                case R.id.xin:
                    all = all + "*";
                    num.setText(all);
                    soundPool.play((int) musicId.get(12), 2, 2, 1, 0, 1);
                    mVibrator.vibrate(new long[]{0, 50, 0, 0}, -1);
                    mhcx();
                    break;
                default:
            }
        }
        return false;
    }

    /**
     * Calls only when CALL_PHONE is granted, all is not empty and it passes one of Tool's two
     * phone checks. After starting the call it records the call in ContactRepo and resets the
     * screen through cxall.
     */
    @OnClick(R.id.bh)
    public void bhClick() {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            if (all.length() > 0) {
                if (Tool.isChinaPhoneLegal(all) || Tool.IsTelephone(all)) {
                    // ACTION_CALL dials at once instead of opening the dialer, which is why
                    // CALL_PHONE is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + all));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    contactRepo = new ContactRepo(this);
                    Contact storedContact = contactRepo.getContactByPhone(all);
                    // Relies on getContactByPhone never returning null. A non-null phone means a
                    // row exists, which is then updated; otherwise a new row is inserted.
                    if (storedContact.phone != null) {
                        Contact contact = new Contact();
                        contact.phone = all;
                        if (qCellCoreResult != null) {
                            contact.province = qCellCoreResult.getProvince();
                            contact.city = qCellCoreResult.getCity();
                        } else {
                            contact.province = "";
                            contact.city = "";
                        }
                        contact.calltimeTEXT = Tool.timestampToDateStr();
                        // callcount is stored as text, so it is parsed, incremented and turned
                        // back into a string; for example "4" becomes "5". A non-numeric stored
                        // value makes parseLong throw.
                        contact.callcount = "" + (Long.parseLong(storedContact.callcount) + 1);
                        contactRepo.update(contact);
                    } else {
                        // First call to this number: it is saved with a count of "1", whitelist
                        // "1", blacklist "0" and matching call and add times.
                        Contact contact = new Contact();
                        contact.whitelist = "1";
                        if (qCellCoreResult != null) {
                            contact.province = qCellCoreResult.getProvince();
                            contact.city = qCellCoreResult.getCity();
                        } else {
                            contact.province = "";
                            contact.city = "";
                        }
                        contact.corp = "1";
                        contact.whitelist = "1";
                        contact.calltimeTEXT = Tool.timestampToDateStr();
                        contact.callcount = "1";
                        contact.blacklist = "0";
                        contact.addtimeTEXT = Tool.timestampToDateStr();
                        contact.phone = all;
                        contactRepo.insert(contact);
                    }
                    // Reloads every contact and clears all, num and gsd, so the next number starts
                    // empty.
                    cxall();
                } else {
                    BaseToast.getToast().showMessage(this, "请输入有效号码！");
                }
            } else {
                BaseToast.getToast().showMessage(this, "请输入号码！");
            }
        }
    }

    /**
     * position indexes contactAdapter, which is rebuilt with each refresh of lv. The row's number
     * is called, and its count goes up by one while its stored province and city are kept.
     */
    @OnItemClick(R.id.lv)
    public void itemClick(int position) {
        if (!checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            return;
        }
        Contact contact_item = contactAdapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_item.phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Contact contact = new Contact();
        contact.phone = contact_item.phone;
        contact.province = contact_item.province;
        contact.city = contact_item.city;
        contact.calltimeTEXT = Tool.timestampToDateStr();
        contact.callcount = "" + (Long.parseLong(contact_item.callcount) + 1);
        contactRepo.update(contact);
        cxall();
    }

    /**
     * Reloads every contact when the activity returns to the front, for example after a call
     * screen, so updated counts are shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        contactRepo = new ContactRepo(this);
        list = contactRepo.getContactListAll();
        if (list != null && list.size() > 0) {
            contactAdapter = new ContactAdapter(this, list);
            lv.setAdapter(contactAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded samples; soundPool must not be played after this.
        soundPool.release();
    }

    @OnClick(R.id.ss)
    public void ssClick() {
        // Voice recognition is stopped before the camera screen opens.
        if (isyy) {
            mSpeechRecognizerTool.destroyTool();
            yy.setImageResource(R.mipmap.ico_microphone_n);
            isyy = false;
        }
        if (checkReadPermission(Manifest.permission.CAMERA, CAMERA)) {
            useCameraSdk();
        }
    }

    /**
     * Removes the last character. With seven or more left the lookup runs again, otherwise the
     * location is cleared; for example "1381234" becomes "123812" style six characters and gsd is
     * emptied.
     */
    @OnClick(R.id.delete)
    public void deleteClick() {
        if (all.length() > 0) {
            all = all.substring(0, (all.length() - 1));
            num.setText(all);
        }
        if (all.length() >= 7) {
            ss(all, timeStamp);
        } else {
            gsd.setText("");
        }
        // The click sample plays at full volume 1 even when all was already empty.
        soundPool.play((int) musicId.get(13), 1, 1, 1, 0, 1);
        Tool.notNull(num, delete);
        mhcx();
    }

    /**
     * Clears the input and reloads the full list; returning true keeps deleteClick from also
     * running for this press.
     */
    @OnLongClick(R.id.delete)
    public boolean deletelongClick() {
        all = "";
        num.setText(all);
        gsd.setText("");
        cxall();
        Tool.notNull(num, delete);
        mhcx();
        return true;
    }

    /**
     * sign is md5 of the phone text followed by time in decimal; for example phone "1381234" with
     * time 42 hashes "138123442". The reply reaches handler as message 1.
     */
    public void ss(String phoneNum, int time) {
        HttpServer httpServer = new HttpServer();
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("time", time);
        params.put("sign", Tool.md5(phoneNum + time));
        httpServer.queryGsd(handler, params, phoneNum);
    }

    /**
     * 根据输入模糊查询
     */
    public void mhcx() {
        // Replaces list and adapter with the rows ContactRepo matches against all; an empty all is
        // passed as it is.
        list.clear();
        contactRepo = new ContactRepo(this);
        list = contactRepo.getContactListByPhone(all);
        contactAdapter = new ContactAdapter(this, list);
        lv.setAdapter(contactAdapter);
    }

    /**
     * Shows all contacts again, empties the input and location, and records a custom StatService
     * event "btn_call" with name=bh.
     */
    public void cxall() {
        list.clear();
        contactRepo = new ContactRepo(this);
        list = contactRepo.getContactListAll();
        contactAdapter = new ContactAdapter(this, list);
        lv.setAdapter(contactAdapter);
        all = "";
        num.setText(all);
        gsd.setText("");
        Properties properties = new Properties();
        properties.setProperty("name", "bh");
        StatService.trackCustomKVEvent(this, "btn_call", properties);
    }

    /**
     * The result comes back to onActivityResult with REQ_CODE_CAPTURE; a "btn_scan" event is
     * recorded as each scan starts.
     */
    public void useCameraSdk() {
        Intent intent = new Intent(MainActivity.this, PreviewActivityAuto.class);
        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
        startActivityForResult(intent, REQ_CODE_CAPTURE);
        Properties properties = new Properties();
        properties.setProperty("name", "ss");
        StatService.trackCustomKVEvent(this, "btn_scan", properties);
    }

    /**
     * Appends only while all is shorter than 11 characters; a 12th digit is dropped but mhcx still
     * runs. The lookup starts at seven characters: "138123" plus "4" gives "1381234", which is
     * queried, and each further digit queries again.
     */
    public void bobtn(String bh, int id) {
        if (all.length() < 11) {
            all = all + bh;
            num.setText(all);
            if (all.length() >= 7) {
                ss(all, timeStamp);
            } else {
                gsd.setText("");
            }
            soundPool.play(id, volume, volume, 1, 0, 1);
            mVibrator.vibrate(new long[]{0, 50, 0, 0}, -1);
        }
        Tool.notNull(num, delete);
        mhcx();
    }

    /**
     * Checks for REQ_CODE_CAPTURE and REQUEST_CODE_SETTING are separate, so the settings branch
     * runs whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_CAPTURE) {// 拍照成功的回调
            if (!boolCheckAppKey) {
                finish();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == REQ_CODE_CAPTURE) { // 拍照取消的回调
            if (!boolCheckAppKey) {
                finish();
            }
        }
        if (requestCode == REQUEST_CODE_SETTING) {
            HttpServer httpServer = new HttpServer();
            httpServer.update(handler);
        }
    }

    /**
     * Four fixed failure strings show a toast and fully restart recognition with isyy true. Text
     * that passes a phone check replaces all, starts a lookup and stops recognition; any other
     * text only keeps isyy true. The "200", "500" and "0" checks after that only change the
     * microphone icon.
     */
    @Override
    public void onResults(String bh) {
        if (bh.equals("音频问题") || bh.equals("没有匹配的识别结果") || bh.equals("-1") || bh.equals("网络问题")) {
            BaseToast.getToast().showMessage(this, "识别失败！");
            mSpeechRecognizerTool.destroyTool();
            mSpeechRecognizerTool.createTool();
            mSpeechRecognizerTool.startASR(this);
            isyy = true;
        } else {
            if (Tool.isChinaPhoneLegal(bh) || Tool.IsTelephone(bh)) {
                all = bh;
                num.setText(all);
                yy.setImageResource(R.mipmap.ico_microphone_n);
                ss(bh, timeStamp);
                num.setText(bh);
                mSpeechRecognizerTool.destroyTool();
                isyy = false;
                Tool.notNull(num, delete);
            } else {
                isyy = true;//重试
            }
        }
        if (bh.equals("200"))
            yy.setImageResource(R.mipmap.ico_microphone_m);
        if (bh.equals("500"))
            yy.setImageResource(R.mipmap.ico_microphone_tall);
        if (bh.equals("0"))
            yy.setImageResource(R.mipmap.ico_microphone_h);
    }

    /**
     * Choosing update dismisses the dialog, prepares pBar and starts a DownloadTask on url;
     * cancelling pBar cancels that task. appVersion is not read here.
     */
    private void ShowDialog(final String appVersion, final String msg, final String url) {
        new AlertDialog.Builder(this).setTitle("版本更新").setMessage(msg)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        pBar = new CommonProgressDialog(MainActivity.this);
                        pBar.setCanceledOnTouchOutside(false);
                        pBar.setTitle("正在下载");
                        pBar.setCustomTitle(LayoutInflater.from(MainActivity.this).inflate(R.layout.title_dialog, null));
                        pBar.setMessage("正在下载");
                        pBar.setIndeterminate(true);
                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pBar.setCancelable(true);
                        // pBar must be built before execute because onPreExecute shows it on the
                        // main thread.
                        final DownloadTask downloadTask = new DownloadTask(MainActivity.this);
                        downloadTask.execute(url);
                        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                downloadTask.cancel(true);
                            }
                        });
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Returns null on success or cancellation and an error message otherwise; only a null result
     * together with a signature match leads to installation.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
// expect HTTP 200 OK, so we don't mistakenly save an error report
// instead of the file//
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
// this will be useful to display download percentage
// might be -1: server did not report the length//
                int fileLength = connection.getContentLength();
// download the file//
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The parent directory is created if missing; an existing file with this name
                    // is truncated and overwritten by FileOutputStream.
                    file = new File(Environment.getExternalStorageDirectory(),
                            DOWNLOAD_NAME);
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    }
                } else {
                    BaseToast.getToast().showMessage(MainActivity.this,"sd卡未挂载");
                }
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                // Copies in 4096-byte chunks, checking for cancellation before each chunk is
                // written.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
// allow canceling with back button//
                    if (isCancelled()) {
                        // Returns null like success, but after cancel AsyncTask calls onCancelled
                        // instead of onPostExecute, so nothing is installed.
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 does not overflow for large files; for
                    // example 1048576 of 4194304 bytes reports 25. Progress is sent only when the
                    // server reports a length.
                    total += count;
// publishing the progress....//
                    if (fileLength > 0) {
// only if total length is known//
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
                // The exception text becomes the result, which blocks installation in
                // onPostExecute.
                return e.toString();
            } finally {
                // Both streams are closed even after an error; a failure while closing is ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the main thread before the download: it takes a partial wake lock, tagged with
         * the task's class name, so the CPU keeps running with the screen off, then shows pBar.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
// take CPU lock to prevent CPU from going off if the user//
// presses the power button during download//
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // Taken without a timeout; onCancelled or onPostExecute, whichever runs, releases it.
            mWakeLock.acquire();
            pBar.show();
        }

        /**
         * The first update switches pBar from indeterminate to a 0 to 100 scale and sets the
         * percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
// if we get here, length is known, now set indeterminate to
// false//
            pBar.setIndeterminate(false);
            pBar.setMax(100);
            pBar.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the wake lock is released here instead.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute and closes pBar before any install starts.
            mWakeLock.release();
            pBar.dismiss();
            // 下载出错时返回错误信息，只有成功时才安装
            if (result == null && isSignedLikeThisApp(file)) {
                update();
            }
        }
    }

    /**
     * Accepts the file only if it is a regular file that parses as an APK with signatures,
     * declares this app's package name, and has a signature array equal to the installed
     * package's. Arrays.equals also compares the order. NameNotFoundException gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
// 清单文件中为FileProvider配置的authorities//
            uri = FileProvider.getUriForFile(this, "com.velvafen.bohaowang.fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
// 给目标应用一个临时授权//
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Callback pair passed to Tool.registerDoubleClickListener; onCreate's implementation leaves
     * OnDoubleClick empty.
     */
    public interface OnDoubleClickListener {
        public void OnSingleClick(View v);

        public void OnDoubleClick(View v);
    }
}
