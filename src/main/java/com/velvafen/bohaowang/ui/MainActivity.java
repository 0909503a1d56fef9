/*
 * Hosts the drawer navigation screen and runs the consent and self-update flow. onCreate sets up
 * navigation, registers with Aria and reads MMKV flags. On a first run it shows the consent
 * dialog; on a later run after consent it asks HttpServer for the newest version, whose reply
 * reaches handler. handler shows the update dialog once, and that dialog's button starts the APK
 * download, after which Aria calls running, onError and taskComplete to update the dialog and
 * finally install. The consent dialog's buttons write the isFirstRun and tongyi flags that the
 * next onCreate reads.
 */
package com.velvafen.bohaowang.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.customview.DownloadAppDialogFragment;
import com.velvafen.bohaowang.customview.YinSiServiceDialogFragment;
import com.velvafen.bohaowang.entity.SettingVo;
import com.velvafen.bohaowang.tool.ApkInfoUtil;
import com.velvafen.bohaowang.tool.DownloadAppUtils;
import com.velvafen.bohaowang.tool.HttpServer;
import com.velvafen.bohaowang.ui.agreement.AgreementActivity;
import com.velvafen.bohaowang.ui.privacy.PrivacyActivity;
import com.velvafen.bohaowang.update.utils.Tools;
import com.google.android.material.navigation.NavigationView;
import com.tencent.mmkv.MMKV;

public class MainActivity extends AppCompatActivity {
    private AppBarConfiguration mAppBarConfiguration;
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Request code passed with the scan intent so its result can be told apart from other activity
     * results.
     */
    private static final int REQ_CODE_CAPTURE = 2000;
    String versionName;
    /**
     * Stays null until handler shows the update dialog, so each download callback checks it before
     * use.
     */
    private DownloadAppDialogFragment mDownloadAppDialogFragment;


    /**
     * Body text of the consent dialog. getContentView places its two links at the fixed character
     * offsets 35–41 and 41–47, so rewording this text means moving those offsets as well.
     */
    private static final String TIPS = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款。\n" +
            "你可阅读《用户协议》《隐私声明》了解详细信息。\n" +
            "如你同意，请点击“同意”开始接受我\n" +
            "们的服务。";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        //一级菜单
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_call, R.id.nav_about, R.id.nav_privacy, R.id.nav_agreement)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //三分之二屏宽
        layoutParams.width = displayMetrics.widthPixels/3 + displayMetrics.widthPixels/3;
        navigationView.setLayoutParams(layoutParams);
        //版本更新
        Aria.download(this).register();
        // Installed version, compared with the server's version in handler.
        versionName = ApkInfoUtil.getVersionName(this);
        // Only the exact value "1" suppresses the update check; a missing key reads as "2".
        String quxiaoValue = MMKV.defaultMMKV().decodeString("quxiao", "2");
        boolean isFirstRun = MMKV.defaultMMKV().decodeBool("isFirstRun", true);//首次登录
        boolean tongyi = MMKV.defaultMMKV().decodeBool("tongyi",false);
        Log.d("测试",tongyi+"");
        // With the defaults (isFirstRun true, tongyi false) the consent dialog shows. With
        // isFirstRun false and tongyi true, the update check runs. With both false, nothing
        // happens.
        if (tongyi || isFirstRun){
            if (isFirstRun){
                showSendConfirmDialog(TIPS);
            }else {
                if (!quxiaoValue.equals("1")) {
                    new HttpServer().queryUpdate(handler);
                }
            }
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp opens the drawer on top-level destinations or pops the back stack elsewhere;
        // only if it handles neither does the default behaviour run.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Starts the scanning screen for a result under REQ_CODE_CAPTURE, passing APP_KEY as an extra.
     */
    public void scan(){
        Intent intent = new Intent(MainActivity.this, com.velvafen.bohaowang.activity.PreviewActivityAuto.class);
        intent.putExtra("EXTRA_KEY_APP_KEY",APP_KEY);
        startActivityForResult(intent,REQ_CODE_CAPTURE);
    }




    //版本更新
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only a message with what == 1 and a SettingVo in obj is acted on; anything else is
            // ignored.
            if(msg.what==1) {
                SettingVo settingVo = (SettingVo)msg.obj;
                if (settingVo != null) {
                    String androidVersion = settingVo.getAndroidVersion();
                    // Tools.isUpdate compares the server version with versionName to decide
                    // whether to offer the update.
                    if (Tools.isUpdate(androidVersion, versionName)) {
                        // Prevents a second update dialog if another reply arrives while this
                        // activity lives.
                        if (mDownloadAppDialogFragment == null) {
                            mDownloadAppDialogFragment = DownloadAppDialogFragment.newInstance(androidVersion, settingVo.getAndroidContent());
                            // The state-loss variant avoids an exception if the reply lands after
                            // the activity saved its state.
                            mDownloadAppDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "update");
                            mDownloadAppDialogFragment.setDownloadListener(() -> {
                                // The lambda captures settingVo, so the download uses the URL and
                                // version from this reply.
                                DownloadAppUtils.download(MainActivity.this,settingVo.getAndroidUrl(),settingVo.getAndroidVersion());
                                mDownloadAppDialogFragment.setState(1);
                            });
                        }
                    }
                }
            }
        }
    };

    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // The percent from Aria is passed straight to the dialog's progress display.
        int p = task.getPercent();
        if (mDownloadAppDialogFragment != null) {
            mDownloadAppDialogFragment.showProgress(p);
        }
    }
    @Download.onTaskFail
    protected void onError(DownloadTask task) {
        if (mDownloadAppDialogFragment != null) {
            mDownloadAppDialogFragment.showDownloadError();
        }
    }

    @Download.onTaskComplete
    protected void taskComplete(DownloadTask task) {
        if (mDownloadAppDialogFragment != null) {
            mDownloadAppDialogFragment.dismissAllowingStateLoss();
        }
        // Installation is attempted even when no dialog exists in this activity instance.
        DownloadAppUtils.installApk(this);
    }

    private void showSendConfirmDialog(final String text){
        YinSiServiceDialogFragment sendDialogFragment = YinSiServiceDialogFragment.newInstance();
        // Not cancelable, so back or an outside tap cannot skip the choice; only the two buttons
        // close it.
        sendDialogFragment.setCancelable(false);
        sendDialogFragment.setDialogAdapter(new YinSiServiceDialogFragment.BaseDialogAdapter(R.layout.layout_yinsifuwu) {
            @Override
            public void getCancelView(DialogFragment dialog, TextView cancelView) {
                // Refusing restores both flags to their first-run values, so the next launch asks
                // again, then closes the activity.
                cancelView.setOnClickListener(view ->{
                    MMKV.defaultMMKV().encode("isFirstRun",true);
                    MMKV.defaultMMKV().encode("tongyi",false);
                    dialog.dismissAllowingStateLoss();
                    MainActivity.this.finish();
                });
            }

            @Override
            public void getDefineView(DialogFragment dialog, TextView defineView) {
                // Agreeing records consent. The update check is not started here, because onCreate
                // has already passed; it runs on the next launch.
                defineView.setOnClickListener(view -> {
                    MMKV.defaultMMKV().encode("isFirstRun",false);
                    MMKV.defaultMMKV().encode("tongyi",true);
                    dialog.dismissAllowingStateLoss();
                });
            }

            @Override
            public void getContentView(DialogFragment dialog, View contentView) {

                TextView countTv = contentView.findViewById(R.id.count);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(text);
                // Opens the agreement screen; updateDrawState draws the link in the theme's link
                // colour without an underline.
                ClickableSpan agreementSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                };
                // A transparent highlight stops a tapped link from leaving a tinted background.
                countTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
                // Span ends are exclusive, so this covers characters 35 through 40 of the text.
                spannableStringBuilder.setSpan(agreementSpan, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countTv.setText(spannableStringBuilder);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#009999")),
                        35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpans.
                countTv.setMovementMethod(LinkMovementMethod.getInstance());
                countTv.setText(spannableStringBuilder);

                // Opens the privacy screen; its span starts where the agreement span ends, at
                // offset 41.
                ClickableSpan privacySpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                };
                countTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
                spannableStringBuilder.setSpan(privacySpan, 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countTv.setText(spannableStringBuilder);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#009999")),
                        41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countTv.setMovementMethod(LinkMovementMethod.getInstance());
                // This last setText supplies the text with both clickable spans and both colour
                // spans applied.
                countTv.setText(spannableStringBuilder);
            }

            // Left empty, so the divider line and button row keep their inflated layout.
            @Override
            public void getLineView(DialogFragment dialog, View lineView) {

            }

            @Override
            public void getLinearLayout(DialogFragment dialog, LinearLayout linearLayout) {

            }
        });
        // Uses the tag "send"; the state-loss variant avoids an exception if state is already
        // saved.
        sendDialogFragment.showAllowingStateLoss(getSupportFragmentManager(),"send");
    }



}
