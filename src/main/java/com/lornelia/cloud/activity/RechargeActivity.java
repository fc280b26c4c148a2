/*
 * Full-screen activity that shows the recharge dialog layout, fading in when created and fading
 * out when finished; start launches it from any Context.
 */
package com.lornelia.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lornelia.cloud.R;

public class RechargeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dl_fade_enter, R.anim.dl_anim_hold);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_recharge);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, RechargeActivity.class);
        // NEW_TASK lets start work with a non-Activity context, such as the application context,
        // which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish so the fade-out replaces the default
        // closing animation.
        overridePendingTransition(R.anim.dl_anim_hold, R.anim.dl_fade_exit);
    }
}
