/*
 * Runs a dialer screen. A twelve-key pad builds a number in inputPhone; each press plays a DTMF
 * tone, vibrates and filters the stored contact list by the typed digits. At three to seven digits
 * it also sends a remote lookup, whose reply comes back through handler to fill ascription. The
 * call button asks for CALL_PHONE, checks the number, starts the call, then updates or inserts its
 * Contact row through ContactRepo and reloads the list with cxall. A voice button starts speech
 * recognition, and a final result that passes PhoneUtil.isPhone fills the number field. The tone
 * generator lives from onCreateView to onDestroyView under mToneGeneratorLock, and MMKV flags gate
 * a dialog shown at most once per calendar day.
 */
package com.velvafen.bohaowang.ui.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.adapter.ContactAdapter;
import com.velvafen.bohaowang.app.ProjectApp;
import com.velvafen.bohaowang.base.BaseToast;
import com.velvafen.bohaowang.base.RecordingDialogFragmentBase;
import com.velvafen.bohaowang.customview.LineView;
import com.velvafen.bohaowang.customview.TZBDialogFragment;
import com.velvafen.bohaowang.customview.ZpPhoneEditText;
import com.velvafen.bohaowang.entity.Contact;
import com.velvafen.bohaowang.entity.ContactRepo;
import com.velvafen.bohaowang.entity.QCellCoreResult;
import com.velvafen.bohaowang.tool.DownApk;
import com.velvafen.bohaowang.tool.HttpServer;
import com.velvafen.bohaowang.tool.PhoneUtil;
import com.velvafen.bohaowang.tool.voice.BaiduRecognizer;
import com.velvafen.bohaowang.tool.voice.RecogResult;
import com.velvafen.bohaowang.tool.voice.StatusRecogListener;
import com.velvafen.bohaowang.ui.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered by click() as the click listener for every keypad view, the call, voice and scan
 * buttons, and as the long-click listener of img_12; onClick dispatches on the view id.
 */
public class CallFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener{

    public static final String TAG = "FloatingActionButton";

    FloatingActionButton fab;
    /**
     * img_1 to img_9 type the matching digit, img_10 types "*", img_11 types "0" and img_12
     * deletes, with a long press on img_12 clearing the whole field.
     */
    LinearLayout img_1;
    LinearLayout img_2;
    LinearLayout img_3;
    LinearLayout img_4;
    LinearLayout img_5;
    LinearLayout img_6;
    LinearLayout img_7;
    LinearLayout img_8;
    LinearLayout img_9;
    LinearLayout img_10;
    LinearLayout img_11;
    LinearLayout img_12;
    /**
     * Not focusable in touch mode, so digits arrive through setText from the keypad and the
     * recognizer; getPhoneText is the value that gets matched, looked up and dialled.
     */
    ZpPhoneEditText inputPhone;
    View root;
    ImageView scanBtn;
    ListView lv;
    Button bh;
    public ContactAdapter contactAdapter;
    ImageView  yy;
    LineView line;
    /**
     * Keypad container; the fab shows it and hides itself, and tapping the container reverses
     * both.
     */
    ConstraintLayout jianpan;
    LinearLayout inputphoneLinearLayout;
    /**
     * Shows carrier, province and city from the latest lookup reply; cleared after a successful
     * call.
     */
    TextView ascription;


    private ContactRepo contactRepo;

    /**
     * Replaced by a new list from ContactRepo on each reload or filter, with a new ContactAdapter
     * built around it each time.
     */
    private List<Contact> list;
    /**
     * Created when the recognizer reports ready, and dismissed on close, on a usable final result
     * or on an error.
     */
    private RecordingDialogFragmentBase mRecordingDialogFragment;
    private BaiduRecognizer baiduRecognizer;
    /**
     * Duration passed to startTone, so each key press sounds for 150 ms.
     */
    private static final int TONE_LENGTH_MS = 150;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    /**
     * Whether the system setting for DTMF tones when dialing is enabled.
     */
    private boolean mDTMFToneEnabled;
    /**
     * This class encapsulates the tone generator feature.  It is used in this Fragment
     * for playing the out-of-band tone to the user.
     */
    private ToneGenerator mToneGenerator;

    /**
     * Guards access to the tone generator.
     */
    private Object mToneGeneratorLock = new Object();

    private int tongji=0;
    /**
     * Last lookup reply kept by handler; the call button reads its province and city when saving a
     * Contact, and uses empty strings while it is still null.
     */
    QCellCoreResult qCellCoreResult ;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment and handleMessage runs there. Messages with what 1 carry a
     * QCellCoreResult; every other what value is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                qCellCoreResult = (QCellCoreResult) msg.obj;
                // Null parts become empty strings, so the label never shows the word null; corp
                // "A", province "B" and city "C" display as "A BC".
                String corp=qCellCoreResult.getCorp()!=null?qCellCoreResult.getCorp():"";
                String province=qCellCoreResult.getProvince()!=null?qCellCoreResult.getProvince():"";
                String city=qCellCoreResult.getCity()!=null?qCellCoreResult.getCity():"";
                ascription.setText(corp+" "+province+city);

            }
        }
    };



    /**
     * initView must run before click() and the adapter setup, because both use the views it looks
     * up from root. Tone, vibration and audio services are taken here, and the contact list is
     * loaded once before onResume loads it again.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_call, container, false);
        initView();
        mVibrator = (Vibrator) getActivity().getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The setting defaults to 1 when absent, so DTMF tones count as enabled unless the system
        // explicitly stores another value.
        mDTMFToneEnabled = Settings.System.getInt(getActivity().getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    // Volume 80 is on ToneGenerator's 0 to 100 scale; if construction throws, the
                    // field stays null and playTone returns without sounding.
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                    // Makes the hardware volume keys adjust the music stream, the same stream the
                    // tones play on, while this activity is in front.
                    getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }catch(Exception e){
                    e.printStackTrace();
                    mToneGenerator = null;

                }

            }
        }


        click();
        initBaiduRecognizer();
        // 访问数据库，更新列表
        contactRepo = new ContactRepo(getActivity());
        list = contactRepo.getContactListAll();

        // A null or empty result hides the divider line and leaves the ListView without an
        // adapter.
        if(list != null && list.size() > 0){
            contactAdapter = new ContactAdapter(getActivity(), list);
            lv.setAdapter(contactAdapter);
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }

        // The dialog needs three conditions: "quxiao" stored as "1" (default "2"), "tongyi" stored
        // as true (default false), and the saved "time" string differing from today's getNyr
        // value.
        String s=MMKV.defaultMMKV().decodeString("quxiao","2");
        if (s.equals("1")){
        boolean isFirst = MMKV.defaultMMKV().decodeBool("tongyi", false);
            Log.d("测试",isFirst+"");


            if (isFirst){
               String t=MMKV.defaultMMKV().decodeString("time","");

                String date = getNyr();
                if (!date.equals(t)){
                  showTZB();
                }


            }
        }


        return root;
    }

    /**
     * Saves today's date under "time" before showing, so a later onCreateView on the same day
     * skips the dialog. The dialog cannot be cancelled by back or outside taps; it closes through
     * the colse image or the two text buttons, which also store isFirstRun as true or false.
     */
    private void showTZB() {

        MMKV.defaultMMKV().encode("time",getNyr());
        TZBDialogFragment newApp = TZBDialogFragment.newInstance();
        newApp.setCancelable(false);
        newApp.setDialogAdapter(new TZBDialogFragment.BaseDialogAdapter(R.layout.layout_newapp) {
            @Override
            public void getContentView(DialogFragment dialogFragment, View view) {
                ImageView count=view.findViewById(R.id.count);
                ImageView cancel=view.findViewById(R.id.colse);

                // The count image opens store pages through pake without dismissing the dialog.
                count.setOnClickListener(view1 ->{
                    pake();
                } );
                cancel.setOnClickListener(view1 ->{
                    dialogFragment.dismissAllowingStateLoss();
                } );
            }

            @Override
            public void getLinearLayout(DialogFragment dialogFragment, LinearLayout linearLayout) {

            }

            @Override
            public void getLineView(DialogFragment dialogFragment, View lineView) {

            }

            @Override
            public void getCancelView(DialogFragment dialogFragment, TextView textView) {
                textView.setOnClickListener(view -> {
                    MMKV.defaultMMKV().encode("isFirstRun", true);
                    dialogFragment.dismissAllowingStateLoss();
                });
            }

            @Override
            public void getDefineView(DialogFragment dialogFragment, TextView textView) {
                textView.setOnClickListener(view -> {
                    MMKV.defaultMMKV().encode("isFirstRun", false);
                    dialogFragment.dismissAllowingStateLoss();
                });
            }
        });
        // showAllowingStateLoss lets the dialog be added even if the activity has already saved
        // its state.
        newApp.showAllowingStateLoss(getActivity().getSupportFragmentManager(),"send");
    }

    private void initView() {
        jianpan=root.findViewById(R.id.jianpan);
        fab=root.findViewById(R.id.fab);
        img_1=root.findViewById(R.id.img_1);
        img_2=root.findViewById(R.id.img_2);
        img_3=root.findViewById(R.id.img_3);
        img_4=root.findViewById(R.id.img_4);
        img_5=root.findViewById(R.id.img_5);
        img_6=root.findViewById(R.id.img_6);
        img_7=root.findViewById(R.id.img_7);
        img_8=root.findViewById(R.id.img_8);
        img_9=root.findViewById(R.id.img_9);
        img_10=root.findViewById(R.id.img_10);
        img_11=root.findViewById(R.id.img_11);
        img_12=root.findViewById(R.id.img_12);
        scanBtn=root.findViewById(R.id.scanBtn);
        yy=root.findViewById(R.id.yy);
        lv = root.findViewById(R.id.lv);
        bh=root.findViewById(R.id.bh);
        line=root.findViewById(R.id.line);
        jianpan=root.findViewById(R.id.jianpan);
        inputPhone=root.findViewById(R.id.inputPhone);
        ascription=root.findViewById(R.id.ascription);
        // Keeps a touch from focusing the field and opening the soft keyboard, so the on-screen
        // keypad is the input path.
        inputPhone.setFocusableInTouchMode(false);
        inputphoneLinearLayout=root.findViewById(R.id.inputphoneLinearLayout);//拨号输入的布局

        // 限制只能输入20 个字符
        inputPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    /**
     * Wires every listener. It must run after initView, because each view it touches would
     * otherwise still be null.
     */
    private void click() {

        fab.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);
        img_5.setOnClickListener(this);
        img_6.setOnClickListener(this);
        img_7.setOnClickListener(this);
        img_8.setOnClickListener(this);
        img_9.setOnClickListener(this);
        img_10.setOnClickListener(this);
        img_11.setOnClickListener(this);
        img_12.setOnClickListener(this);
        bh.setOnClickListener(this);
        yy.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        img_12.setOnLongClickListener(this);
        // Tapping a listed contact dials its stored phone at once, then rewrites that row with a
        // fresh call time and a count one higher.
        lv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Contact c= contactAdapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + c.phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            //更新点击通话记录
            Contact cat =new Contact();
            cat.phone=c.phone;
            cat.province=c.province;
            cat.city=c.city;
            cat.calltimeTEXT=PhoneUtil.timestampToDateStr();
            // callcount is stored as a decimal string, so "4" becomes "5"; a value that
            // Long.parseLong cannot read throws here.
            cat.callcount=""+(Long.parseLong(c.callcount)+1L);
            contactRepo.update(cat);


            // Reloads the full list so the new count and call time show.
            cxall();


        });

        jianpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jianpan.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fab:
                jianpan.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                break;

            // Each digit key plays its DTMF tone before appending the character, so the tone
            // starts before the list filter and any lookup run.
            case R.id.img_1:
                playTone(ToneGenerator.TONE_DTMF_1);
                showInput("1");
                break;

            case R.id.img_2:
                playTone(ToneGenerator.TONE_DTMF_2);
                showInput("2");
                break;

            case R.id.img_3:
                playTone(ToneGenerator.TONE_DTMF_3);
                showInput("3");
                break;

            case R.id.img_4:
                playTone(ToneGenerator.TONE_DTMF_4);
                showInput("4");
                break;
            case R.id.img_5:
                playTone(ToneGenerator.TONE_DTMF_5);
                showInput("5");
                break;
            case R.id.img_6:
                playTone(ToneGenerator.TONE_DTMF_6);
                showInput("6");
                break;

            case R.id.img_7:
                playTone(ToneGenerator.TONE_DTMF_7);
                showInput("7");
                break;
            case R.id.img_8:
                playTone(ToneGenerator.TONE_DTMF_8);
                showInput("8");
                break;
            case R.id.img_9:
                playTone(ToneGenerator.TONE_DTMF_9);
                showInput("9");

                break;
            case R.id.img_10:
                playTone(ToneGenerator.TONE_DTMF_S);
                showInput("*");
                break;
            case R.id.img_11:
                playTone(ToneGenerator.TONE_DTMF_0);
                showInput("0");
                break;
            case R.id.img_12:
                // Removes the last character of the shown text, re-filters the list with what
                // remains and hides the input row once empty; an already empty field does nothing.
                String number = inputPhone.getText().toString();
                if(number.length()>0) {
                    number = number.substring(0, number.length() - 1);
                    inputPhone.setText(number);
                    mhcx(inputPhone.getPhoneText());
                    if(number.length()==0){
                        inputphoneLinearLayout.setVisibility(View.GONE);
                    }
                }


                break;
            case R.id.bh:
                //动态检测权限，并申请权限
                //acquire the permission,check out whether the permission has been accredited
                RxPermissions Permission =new RxPermissions(this);
                Permission.request(Manifest.permission.CALL_PHONE)
                        .subscribe(granted -> {

                            if (granted) { // Always true pre-M
                                if (inputPhone.getPhoneText().length()>0){
                                    // The number passes if either PhoneUtil check accepts it;
                                    // otherwise a toast asks for a valid number and nothing is
                                    // dialled.
                                    if (PhoneUtil.isChinaPhoneLegal(inputPhone.getPhoneText())||PhoneUtil.IsTelephone(inputPhone.getPhoneText())){

                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + inputPhone.getPhoneText()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        contactRepo =new ContactRepo(getActivity());
                                        // The code expects a Contact object back and reads a null
                                        // phone field as no stored row for this number.
                                        Contact contact=contactRepo.getContactByPhone(inputPhone.getPhoneText());
                                        if (contact.phone!=null){
                                            //更新点击通话记录
                                            Contact cat =new Contact();
                                            cat.phone=inputPhone.getPhoneText();

                                            if (qCellCoreResult!=null){
                                                cat.province=qCellCoreResult.getProvince();
                                                cat.city=qCellCoreResult.getCity();
                                            }else{
                                                cat.province="";
                                                cat.city="";
                                            }

                                            cat.calltimeTEXT=PhoneUtil.timestampToDateStr();
                                            // An existing row keeps its history: the count rises
                                            // by one, for example "2" to "3", and the call time is
                                            // set to now.
                                            cat.callcount=""+(Long.parseLong(contact.callcount)+1L);
                                            contactRepo.update(cat);
                                        }else {
                                            // A first call inserts a new row with count "1",
                                            // whitelist "1", blacklist "0", corp "1", and both add
                                            // and call times set to now.
                                            Contact cat =new Contact();
                                            cat.whitelist="1";
                                            if (qCellCoreResult!=null){
                                                cat.province=qCellCoreResult.getProvince();
                                                cat.city=qCellCoreResult.getCity();
                                            }else{
                                                cat.province="";
                                                cat.city="";
                                            }
                                            cat.corp="1";
                                            cat.whitelist="1";
                                            cat.calltimeTEXT=PhoneUtil.timestampToDateStr();
                                            cat.callcount="1";
                                            cat.blacklist="0";
                                            //2.添加当前时间
                                            cat.addtimeTEXT=PhoneUtil.timestampToDateStr();
                                            cat.phone=inputPhone.getPhoneText();
                                            contactRepo.insert(cat);
                                        }

                                        // Resets the field, label and input row, then reloads the
                                        // unfiltered list; qCellCoreResult keeps the last reply
                                        // until the next lookup.
                                        inputPhone.setText("");
                                        ascription.setText("");
                                        inputphoneLinearLayout.setVisibility(View.GONE);
                                        cxall();

                                    }else{
                                        BaseToast.getToast().showMessage(getActivity(),"请输入有效号码！");
                                    }

                                }else{
                                    BaseToast.getToast().showMessage(getActivity(),"请输入号码！");
                                }

                            } else {
                                Log.e("侧送", "aadsd");
                            }
                        });

                break;

            case R.id.scanBtn:
                RxPermissions Permission1 =new RxPermissions(this);
                // With CAMERA granted, the scan runs on the host activity, which this cast
                // requires to be MainActivity.
                Permission1.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) { // Always true pre-M
                                // I can control the camera now
                                ((MainActivity)getActivity()).scan();

                                // Counts granted scans in MMKV under "tongji"; a missing value
                                // reads as 0, so the first scan stores 1.
                                int count=   MMKV.defaultMMKV().decodeInt("tongji",0);
                                MMKV.defaultMMKV().encode("tongji",count+1);


                            }
                        });
                break;
            case R.id.yy:
                RxPermissions rxPermissions= new RxPermissions(this);
                // RxPermissions emits one boolean that is true only when both permissions are
                // granted, and only then is recognition started.
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS)
                        .subscribe(granted -> {
                            if (granted) { // Always true pre-M
                                start();
                            }
                        });
            break;


        }
    }


    /**
     * 点击的拨号提示显示
     * @param num
     */
    public void showInput(String num){
        // Pattern with no start delay and a single 50 ms pulse; repeat index -1 plays it once.
        mVibrator.vibrate(new long[] { 0, 50, 0, 0 }, -1);
        inputphoneLinearLayout.setVisibility(View.VISIBLE);
        /**
         * 输入框添加数字
         */
        inputphoneLinearLayout.setVisibility(View.VISIBLE);
        // Appends the new character to the current text; Html.fromHtml turns the string into
        // styled text, which plain digits and "*" pass through unchanged.
        inputPhone.setText(Html.fromHtml(inputPhone.getText().toString() +  num.replaceFirst("(\\d{3})(\\d{4})(\\d+)", "$1 $2 $3")));
        // Each press that leaves the number at three to seven characters sends its own lookup, so
        // typing seven digits sends five requests, at lengths 3, 4, 5, 6 and 7.
        if (inputPhone.getPhoneText().length()>=3 && inputPhone.getPhoneText().length()<=7){//请求QCell接口
            getLocation(inputPhone.getPhoneText());
        }
        //获取输入框输入号码的匹配
        mhcx(inputPhone.getPhoneText());

    }

    /**
     * 查询所有数据
     */
    public void cxall(){

        list.clear();
        contactRepo = new ContactRepo(getActivity());
        list = contactRepo.getContactListAll();
        contactAdapter = new ContactAdapter(getActivity(), list);
        lv.setAdapter(contactAdapter);

        line.setVisibility(View.VISIBLE);
    }

    /**
     * 根据输入内容匹配显示
     * @param namestr
     */
    public void mhcx(String namestr){

        // Clears the old list object, which the previous adapter still holds, before a new list
        // and adapter replace it.
        list.clear();
        contactRepo = new ContactRepo(getActivity());
        list = contactRepo.getContactListByPhone(namestr);
        contactAdapter = new ContactAdapter(getActivity(), list);
        lv.setAdapter(contactAdapter);
        if(list != null && list.size() > 0){
        }else{
            line.setVisibility(View.GONE);

        }
    }


    @Override
    public boolean onLongClick(View view) {


        if(view.getId() == R.id.img_12){ //仅当长按按钮
            inputPhone.setText("");
            inputphoneLinearLayout.setVisibility(View.GONE);

        }


        return false;
    }
    /**
     * The listener reacts to recognizer events: ready shows the recording dialog, volume updates
     * drive its meter, a phone-like final result fills the field and stops listening, and an error
     * closes the dialog. The application instance is the context, not this fragment.
     */
    private void initBaiduRecognizer() {
        baiduRecognizer = new BaiduRecognizer(ProjectApp.mInstance, new StatusRecogListener() {
            @Override
            public void onAsrReady() {
                super.onAsrReady();

                mRecordingDialogFragment = RecordingDialogFragmentBase.newInstance();
                mRecordingDialogFragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(),"recording_dialog");
                mRecordingDialogFragment.setCloseListener(() -> {
                    if (mRecordingDialogFragment != null) mRecordingDialogFragment.dismissAllowingStateLoss();
                    stopRecording();


                });

            }

            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResultOri) {
                super.onAsrFinalResult(results, recogResultOri);

                // Only the first candidate is checked; other candidates are ignored even when the
                // first is not a phone number.
                if(results!=null && results[0]!=null && PhoneUtil.isPhone(results[0])){
                    //显示当前录音识别结果
                    inputphoneLinearLayout.setVisibility(View.VISIBLE);
                    // The regex splits eleven digits as three, four and the rest, so "12345678901"
                    // shows as "123 4567 8901", while the unspaced string is sent to getLocation.
                    inputPhone.setText(Html.fromHtml(results[0].replaceFirst("(\\d{3})(\\d{4})(\\d+)", "$1 $2 $3")));
                    //请求QCell接口
                    getLocation(results[0]);


                    if (mRecordingDialogFragment != null) {
                        mRecordingDialogFragment.dismissAllowingStateLoss();
                        stopRecording();
                    }



                }


            }

            @Override
            public void onAsrVolume(int volumePercent, int volume) {
                super.onAsrVolume(volumePercent, volume);

                Log.e("音量：", volumePercent + " , " + volume);
                // The dialog exists only after onAsrReady, so volume events arriving earlier are
                // logged and dropped.
                if (mRecordingDialogFragment!= null) {
                    mRecordingDialogFragment.updateVolume(volumePercent);

                }

            }

            @Override
            public void onAsrFinish(RecogResult recogResultOri) {
                super.onAsrFinish(recogResultOri);

            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResultOri) {
                super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResultOri);


                if (mRecordingDialogFragment != null) mRecordingDialogFragment.dismissAllowingStateLoss();



            }
        });
    }

    private void start() {
        // A LinkedHashMap keeps insertion order, so the logged parameters appear in the order they
        // are put before being handed to the recognizer.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", true);
        params.put("vad.endpoint-timeout", 0);
        params.put("pid" , "1536");
        params.put("vad", "dnn");
        Log.d("设置的start输入参数：",params+"");
        baiduRecognizer.start(params);
    }

    /**
     * When the recognizer object exists but the static isInited is false, this only rebuilds it
     * and does not start listening, so a further call is needed to begin; otherwise start runs.
     */
    public void startRecording() {

        //去初始化百度识别器
        if (baiduRecognizer != null && !BaiduRecognizer.isInited){
            Log.d("百度识别器已经关闭","guanbi");
            initBaiduRecognizer();

        }else{
            start();
        }
    }

    public void stopRecording() {

        // Cancels the session only when the recognizer reports itself initialised; otherwise it
        // just logs.
        if (baiduRecognizer != null && !BaiduRecognizer.isInited){
            Log.d("百度识别器已经关闭","guanbi");
        }else{
            baiduRecognizer.cancel();
        }

    }

    /**
     * No tone plays when DTMF is disabled, the ringer is silent or on vibrate, or the generator
     * failed to create.
     */
    void playTone(int tone) {
        if (!mDTMFToneEnabled) {
            return;
        }

        // Also do nothing if the phone is in silent or vibrate mode.
        int ringerMode = mAudioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // The lock is shared with onDestroyView, so a tone cannot start on a generator that is
        // being released at the same moment.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    /**
     * Signs the request with the MD5 of the phone string followed by the second-based timestamp as
     * decimal text, so phone "123" with time T signs "123T". HttpServer receives handler and
     * delivers its reply there as a what 1 message.
     */
    void getLocation(String phone){
        //引入时间戳
        int time = PhoneUtil.getSecondTimestampTwo(new Date());
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("time", time);
        params.put("sign", PhoneUtil.md5(phone + time));
        new HttpServer().queryGsd(handler,params,phone);


    }

    /**
     * Reloads every contact on each resume, so counts and call times written before leaving for
     * the phone app show on return; any filter typed earlier is dropped from the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        contactRepo = new ContactRepo(getActivity());
        list = contactRepo.getContactListAll();
        if(list != null && list.size() > 0){
            contactAdapter = new ContactAdapter(getActivity(), list);
            lv.setAdapter(contactAdapter);
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
    }


    /** The generator made in onCreateView is released with the view, and made again with the next one. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same lock as playTone, so a tone in progress finishes its startTone call before
        // the generator is released and nulled.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    /**
     * Asks DownApk to open the same app's details page once for each store package, fourteen calls
     * in this fixed order.
     */
    private void pake() {
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.huawei.appmarket");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.tencent.android.qqdownloader");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.xiaomi.market");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.oppo.market");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.heytap.market");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.bbk.appstore");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.meizu.mstore");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.sec.android.app.samsungapps");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.lenovo.leos.appstore");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","zte.com.market");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.hiapk.marketpho");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.qihoo.appstore");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.baidu.appsearch");
        DownApk.launchAppDetail(getActivity(), "com.velvafen.tzb123","com.yingyonghui.market");

    }


    /**
     * Builds the day string that showTZB saves and onCreateView compares; Calendar.MONTH is
     * zero-based, hence the +1, and single-digit months and days stay unpadded.
     */
    public String getNyr() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        return year+"-"+month+"-"+day;
    }
}
