/*
 * Shows three switch rows whose meaning depends on the "message_flag" intent extra: mode 0 holds
 * local notification toggles for talk, system and gifts, and any other mode holds voice, shock and
 * a server-backed harass toggle in gifts_sb. The local toggles are read from the "xtm" shared
 * preferences in initView and written back in onCheckedChanged. The harass value is fetched with
 * getUserConfig, applied to gifts_sb and cached as "message_switch_wurao". A bus event 19 posted
 * after that re-enables the switch. While the switch is enabled, toggling it calls
 * modifyUserConfig and caches the requested value when the reply comes back.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.kyleduo.switchbutton.SwitchButton;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.Subscription;
import rx.functions.Action1;

public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.message_setting_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.message_setting_talk_sb)
    SwitchButton talk_sb;
    @BindView(R.id.message_setting_system_sb)
    SwitchButton system_sb;
    @BindView(R.id.message_setting_gifts_sb)
    SwitchButton gifts_sb;
    @BindView(R.id.message_setting_title_tv)
    TextView titleTv;
    @BindView(R.id.message_setting_1_tv)
    TextView title1Tv;
    @BindView(R.id.message_setting_2_tv)
    TextView title2Tv;
    @BindView(R.id.message_setting_3_tv)
    TextView title3Tv;
    @BindView(R.id.message_setting_title_hint)
    TextView tvHint;
    @BindView(R.id.message_setting_layout3)
    LinearLayout layout3;
    /**
     * 0 selects the message-notification rows; any other value selects the harass rows.
     */
    int mode = 0;
    /**
     * Taken at the end of initView and released in onDestroy.
     */
    private Subscription subscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setOnItemClickListener(this);
        // Listeners are attached before the initial setChecked calls below, so restoring a value
        // can fire onCheckedChanged and write the same value back to its key.
        talk_sb.setOnCheckedChangeListener(this);
        system_sb.setOnCheckedChangeListener(this);
        gifts_sb.setOnCheckedChangeListener(this);
        // Defaults to 0 when the extra is absent.
        mode = getIntent().getIntExtra("message_flag", 0);
        if (mode == 0) {
            talk_sb.setChecked(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_talk", true));
            system_sb.setChecked(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_system", true));
            gifts_sb.setChecked(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_gift", true));
            layout3.setVisibility(View.GONE);
        } else {
            titleBar.setCenterTv(R.string.str_harass_setting);
            titleTv.setText(R.string.str_harass_setting);
            title1Tv.setText(R.string.str_voice);
            title2Tv.setText(R.string.str_shock);
            title3Tv.setText(R.string.str_unharass_moudle);
            tvHint.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            talk_sb.setChecked(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_voice", true));
            system_sb.setChecked(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_shock", true));
            // The cached harass flag restores the enabled state, not the checked state. It
            // defaults to false, so on a first visit the switch stays disabled until event 19
            // arrives.
            gifts_sb.setEnabled(SharedPrefs.getInstance(this, "xtm").getBoolean("message_switch_wurao", false));
            loadHarassSettings();
        }
        // event 19 re-enables the harass switch once the server value has been applied
        subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                if (busEvent.value == 19) {
                    gifts_sb.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The reply arrives as an android.os.Message and is handled in handleSettingsMessage, which
     * also dismisses the loading dialog.
     */
    private void loadHarassSettings() {
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().getUserConfig(new Action1<Message>() {
            @Override
            public void call(Message message) {
                MessageSettingActivity.this.handleSettingsMessage(message);
            }
        });
    }

    private void handleSettingsMessage(Message msg) {
        SystemUtils.dismissLoadingDialog();
        // The dialog is dismissed first in every case. The reply is then dropped if the activity
        // is going away, because it would touch views that are no longer shown.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, msg);
        // A null result from parseResult leaves the switch and the cache unchanged.
        if (response != null) {
            try {
                // A missing field anywhere in this chain, or any other exception in this block,
                // shows the decode-error toast. A value of 1 checks the switch; any other value,
                // such as 0 or 2, unchecks it.
                int isharass = response.getData().getConfig().getHarassSetting().getValue();
                gifts_sb.setChecked(isharass == 1 ? true : false);
                SharedPrefs.getInstance(this, "xtm").putBoolean("message_switch_wurao", isharass == 1);
                // The 500 ms delay means the setChecked above runs before the bus subscription in
                // initView enables the switch.
                EventBus.getInstance().postWithDelay(new BusEvent(19), 500L);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }

    /**
     * Keys depend on mode. talk_sb writes message_switch_talk or message_switch_voice, and
     * system_sb writes message_switch_system or message_switch_shock. gifts_sb writes
     * message_switch_gift in mode 0 and otherwise sends a server update.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.message_setting_gifts_sb:
                if (mode == 0) {
                    SharedPrefs.getInstance(MessageSettingActivity.this, "xtm").putBoolean("message_switch_gift", isChecked);
                } else {
                    // setChecked calls made while the switch is disabled send nothing to the
                    // server.
                    if (gifts_sb.isEnabled()) {
                        if (isChecked) {
                            updateGiftSetting(1);
                        } else {
                            updateGiftSetting(0);
                        }
                    }
                }
                break;
            case R.id.message_setting_talk_sb:
                if (mode == 0) {
                    SharedPrefs.getInstance(MessageSettingActivity.this, "xtm").putBoolean("message_switch_talk", isChecked);
                } else {
                    SharedPrefs.getInstance(MessageSettingActivity.this, "xtm").putBoolean("message_switch_voice", isChecked);
                }
                break;
            case R.id.message_setting_system_sb:
                if (mode == 0) {
                    SharedPrefs.getInstance(MessageSettingActivity.this, "xtm").putBoolean("message_switch_system", isChecked);
                } else {
                    SharedPrefs.getInstance(MessageSettingActivity.this, "xtm").putBoolean("message_switch_shock", isChecked);
                }
                break;
        }
    }

    /**
     * isHarass is 1 for checked and 0 for unchecked. It is final so the callback can cache the
     * same value that was sent.
     */
    private void updateGiftSetting(final int isHarass) {
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().modifyUserConfig(isHarass, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onGiftSettingSaved(message, isHarass);
            }
        });
    }

    private void onGiftSettingSaved(Message msg, final int isHarass) {
        SystemUtils.dismissLoadingDialog();
        // The same lifecycle guard as handleSettingsMessage is used, after the dialog has been
        // dismissed.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ApiClient.getInstance().parseResult(this, msg);
        // The cached flag is set from the requested value, whatever parseResult returns.
        SharedPrefs.getInstance(this, "xtm").putBoolean("message_switch_wurao", isHarass == 1);
    }
}
