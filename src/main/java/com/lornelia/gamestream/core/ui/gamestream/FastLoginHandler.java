/*
 * Turns status codes arriving as Message.what, with an optional FastStartReplay in Message.obj,
 * into analytics events and game stream UI updates. The mode given to the constructor decides
 * which handler runs: 0 for fast login, 1 for login status, 2 for assistant status. Every handler
 * first calls reportLoginResult, then acts on the view. In mode 0, when the first-entry flag is
 * set, a success code builds an account JSON, encrypts it and starts SendGameAccountTask. That
 * task reports back to a new handler in mode 1. Messages are dropped once the weakly held view is
 * gone.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.TypeGameAccount;
import com.lornelia.gamestream.core.task.SendGameAccountTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FastLoginHandler extends Handler {
    private Context context;
    private WeakReference<GameStreamView> viewRef;
    /**
     * Picks the branch in handleMessage. A value other than 0, 1 or 2 matches no case, so such
     * messages are silently ignored.
     */
    private int mode;
    private GameStreamView view;
    /**
     * fastEntryAccount and fastEntryGcode are read only on the first-entry path when code 0
     * arrives, so setFistFastEntryParams must be called before that message is handled.
     */
    private String fastEntryAccount;
    private int fastEntryGcode;
    /**
     * Defaults to false. A mode 0 handler then only shows or hides the tips view unless
     * setIsFirstFastEntry(true) was called.
     */
    private boolean firstFastEntry = false;

    public FastLoginHandler(Context context, GameStreamView view, int mode) {
        this.context = context;
        this.mode = mode;
        this.view = view;
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns this so the setters can be chained straight after the constructor.
     */
    public FastLoginHandler setIsFirstFastEntry(boolean firstFastEntry){
        this.firstFastEntry = firstFastEntry;
        return this;
    }

    public FastLoginHandler setFistFastEntryParams(String account, int gcode){
        this.fastEntryAccount = account;
        this.fastEntryGcode = gcode;
        return this;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the weak reference is checked here. If the view has been collected, the message is
        // neither handled nor reported.
        if(!isViewAttached()){
            return;
        }

        switch(mode){
            case 0:
                handleFastLogin(msg.what,msg.obj);
                break;
            case 1:
                handleLoginStatus(msg.what,msg.obj);
                break;
            case 2:
                handleAssistantStatus(msg.what,msg.obj);
                break;
        }
    }

    /**
     * 处理快速登录状态码
     */
    private void handleFastLogin(int what, Object data) {
        // Reporting comes before any branching, so every known code is tracked even when it causes
        // no UI change.
        reportLoginResult(what, 0, data);
        if(firstFastEntry){
            switch (what){
                case 0:
                    TypeGameAccount typeGameAccount = new TypeGameAccount(1, new TypeGameAccount.DataBean(fastEntryGcode));
                    GsonBuilder builder = new GsonBuilder();
                    builder.disableHtmlEscaping();
                    Gson gson = builder.create();
                    String json = gson.toJson(typeGameAccount);
                    String drive_secret = "YOUR_DRIVE_SECRET";
                    DLLogUtil.log("BY000","INFO 1 : "+json);
                    // The encrypted JSON becomes the token sent along with the account.
                    String drive_secret_token = CryptoUtil.encrypt(json, drive_secret);
                    // The task's replies go to a fresh handler in mode 1, so they land in
                    // handleLoginStatus and are reported with loginType 1. This first-entry branch
                    // is not re-entered.
                    SendGameAccountTask task = new SendGameAccountTask(fastEntryAccount,drive_secret_token,new FastLoginHandler(context,view,1));
                    task.start();
                    break;
                // Code 0 on this path does not hide the tips. They stay visible until the mode 1
                // handler receives 0, 1, 2, 100 or 101 from the account task.
                case 1:
                case 2:
                case 100:
                case 101:
                    view.hideFastLoginTipsView();
                    break;
            }
        }else{
            switch (what) {
                // Only the non-first-entry path shows the tips on code 10. The first-entry path
                // ignores 10.
                case 10:
                    view.showFastLoginTipsView();
                    break;
                case 0:
                case 1:
                case 2:
                case 100:
                case 101:
                    view.hideFastLoginTipsView();
                    break;
            }
        }

    }


    /**
     * 处理登录状态码
     */
    private void handleLoginStatus(int what,Object data){
        reportLoginResult(what, 1, data);
        switch (what) {
            case 0:
            case 1:
            case 2:
            case 100:
            case 101:
                view.hideFastLoginTipsView();
                break;
        }
    }

    /**
     * 处理游戏助手登录状态码
     */
    private void handleAssistantStatus(int what,Object data){
        reportLoginResult(what,2,data);
        // Each listed code shows a long toast with its string resource. Codes without a case, such
        // as 2, 3 to 6, 100 and 101, only produce the analytics report above.
        switch (what) {
            case 0 :
                viewRef.get().showToast(getResString(R.string.dl_assistant_success),Toast.LENGTH_LONG);
                break;
            case 1:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_timeout),Toast.LENGTH_LONG);
                break;
            case 11:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_empty_account),Toast.LENGTH_LONG);
                break;
            case 12:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_create_process),Toast.LENGTH_LONG);
                break;
            case 13:
                viewRef.get().showToast(getResString(R.string.dl_assitant_err_no_window),Toast.LENGTH_LONG);
                break;
            case 14:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_create),Toast.LENGTH_LONG);
                break;
            case 15:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_no_image),Toast.LENGTH_LONG);
                break;
            case 16:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_out_bound),Toast.LENGTH_LONG);
                break;
            case 17:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_loss_focus),Toast.LENGTH_LONG);
                break;
            case 18:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_invalid_extra),Toast.LENGTH_LONG);
                break;
            case 19:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_invalid_gcode),Toast.LENGTH_LONG);
                break;
            case 20:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_init_img),Toast.LENGTH_LONG);
                break;
            case 21:
                viewRef.get().showToast(getResString(R.string.dl_assistant_err_pasr_json),Toast.LENGTH_LONG);
                break;
        }

    }

    /**
     * Maps the status code to an event key and sends a "game_login_result" event. Codes with no
     * case, such as 1, 10 and 100, leave the key empty, so nothing is sent. Example: status 101,
     * loginType 0, data null sends login_result "cannot_connect", gname0 "-1" and type0 "0".
     */
    private void reportLoginResult(int status,int loginType,Object data){
        String reportKey = "";

        switch(status){
            case 2:
                reportKey = "error";
                break;
            case 3:
                reportKey = "launching";
                break;
            case 0:
                reportKey = "success";
                break;
            case 5:
                reportKey = "fin_input";
                break;
            case 6:
                reportKey = "fin_launch";
                break;
            case 101:
                reportKey = "cannot_connect";
                break;
            case 4:
                reportKey = "fin_prepare";
                break;
            case 11:
                reportKey = "err_empty_account";
                break;
            case 12:
                reportKey = "err_create_process";
                break;
            case 13:
                reportKey = "err_window_notfound";
                break;
            case 14:
                reportKey = "err_getrect_fail";
                break;
            case 15:
                reportKey = "err_image_notfound";
                break;
            case 16:
                reportKey = "err_outofbound";
                break;
            case 17:
                reportKey = "err_lose_focus";
                break;
            case 18:
                reportKey = "err_invalid_extra";
                break;
            case 19:
                reportKey = "err_invalid_gcode";
                break;
            case 20:
                reportKey = "err_init_imgmatch";
                break;
            case 21:
                reportKey = "err_parse_json";
                break;
        }

        if(!TextUtils.isEmpty(reportKey)){
            // data must be null or a FastStartReplay. Any other object in Message.obj makes this
            // cast throw a ClassCastException.
            FastStartReplay replay = (FastStartReplay) data;
            Map<String, Object> map = new HashMap<>();
            map.put("login_result",reportKey);

            map.put("game_login_assistant_gname0",replay == null? "-1" : (replay.getGcode()+""));
            map.put("game_login_assistant_type0",loginType+"");
            DLAnalysisAgent.getInstance().AnalysysTrack(context,"game_login_result",map);
        }
    }


    /**
     * Returns "" when there is no context or resources, so the toast shows empty text instead of
     * throwing.
     */
    private String getResString(int strID){
        return context == null || context.getResources() == null? "" : context.getResources().getString(strID);
    }

    private boolean isViewAttached(){
        return viewRef != null && viewRef.get() != null;
    }
}
