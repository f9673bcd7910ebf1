/*
 * Second sign-up screen, working from a phone number passed in the launching Intent under "phone".
 * On creation it starts a 30-second countdown on the resend button; that button posts
 * send_code_again and restarts the countdown. The submit button checks the three fields for
 * emptiness and the two passwords for equality, then posts phone, code and password to
 * check_captcha. A reply without an "error" field is parsed as a Login and stored on MyApp, a
 * broadcast announces it, and the activity closes.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.Login;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码及密码获取账号
 * */
public class Registered_Phone_Step2Activity extends Activity {


    private EditText editUserName;
    private EditText editPassword;
    private EditText editPasswordConfirm;
    private Button buttonSend;
    private Button buttonSendCaptcha;
    private TimeCount time;
    private MyApp myApp;

    /**
     * The second argument is the code typed into editUserName. Reply handling follows the first
     * step, except that the keyboard is not hidden before closing.
     */
    public void SendData(final String Phone,String Captcha,final String Password)
    {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("phone",Phone);
        params.put("captcha",Captcha);
        params.put("password",Password);
        params.put("client","android");
        RemoteDataHandler.asyncPost("https://m.shop.example/mobile/index.php?act=login&op=check_captcha",params,new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();

                    try {

                        // A missing "error" key makes getString throw, which sends control into
                        // the success branch in the catch block.
                        String msg = new JSONObject(json).getString("error");
                        if (msg!=null)
                        {
                            Toast.makeText(Registered_Phone_Step2Activity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e){
                        // no "error" field: the response holds the login data
                        e.printStackTrace();

                        Login login = Login.newInstanceList(json);

                        // Key and name go on the application object, so they persist after this
                        // activity finishes.
                        myApp.setLoginKey(login.getKey());





                        myApp.setLoginName(login.getUsername());



                        // Uses the same fixed broadcast action as the first step, so the same
                        // receivers hear about either path.
                        Intent mIntent = new Intent("test.5iningbo.com1");

                        sendBroadcast(mIntent);



                        Registered_Phone_Step2Activity.this.finish();

                    }

                }
            }
        });
    }

    /**
     * Asks the server to resend the code. A toast confirms only when the HTTP code is 200; other
     * codes pass without notice.
     */
    public void SendCaptchaAgain(String Phone) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("phone",Phone);
        RemoteDataHandler.asyncPost("http://m.shop.example:80/mobile/index.php?act=id_code&op=send_code_again", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    Toast.makeText(Registered_Phone_Step2Activity.this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_view_phone_step2);
        myApp = ((MyApp)getApplication());
        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.imageBack);
        
        backButton.setOnClickListener(new View.OnClickListener() {

            
            @Override


            public void onClick(View v) {

                Registered_Phone_Step2Activity.this.finish();

            }

        });
        editUserName = (EditText)this.findViewById(R.id.editUserName);

        editPassword = (EditText)this.findViewById(R.id.editPassword);
        editPasswordConfirm = (EditText)this.findViewById(R.id.editPasswordConfirm);
        buttonSend = ((Button)this.findViewById(R.id.buttonSend));
        buttonSendCaptcha = (Button)this.findViewById(R.id.buttonSendCaptcha);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            

            @Override
            public void onClick(View v) {

                String ETUserName = editUserName.getText().toString();
                String ETPassword = editPassword.getText().toString();
                String ETPasswordConfirm = editPasswordConfirm.getText().toString();
                // editUserName holds the verification code on this screen: its text is sent as the
                // captcha, and its empty-field toast asks for a code.
                if(ETUserName.equals("")||ETUserName==null)
                {
                    Toast.makeText(Registered_Phone_Step2Activity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if(ETPassword.equals("")||ETUserName==null)
                {
                    Toast.makeText(Registered_Phone_Step2Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else if(ETPasswordConfirm.equals("")||ETUserName==null)
                {
                    Toast.makeText(Registered_Phone_Step2Activity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                }else if(!ETPassword.equals(ETPasswordConfirm))
                {
                    Toast.makeText(Registered_Phone_Step2Activity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                }else
                {
                    // The phone is read from the launching Intent on each submit rather than kept
                    // in a field.
                    String Phone =  getIntent().getStringExtra("phone");
                    SendData(Phone, ETUserName, ETPassword);
                }



            }

        });
        // 30000 ms in 1000 ms steps gives about 30 seconds of countdown, half the first step's 60.
        time = new TimeCount(30000, 1000);
        buttonSendCaptcha.setOnClickListener(new View.OnClickListener() {

           
            @Override
            public void onClick(View v) {

                String Phone =  getIntent().getStringExtra("phone");
                SendCaptchaAgain(Phone);
                
                // Restarting the countdown disables the button again right after a resend request.
                time.start();
            }
        });
        // Started at once, so the resend button is disabled for the first 30 seconds the screen is
        // shown.
        time.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop updating the button after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Countdown bound to buttonSendCaptcha. Each tick disables the button and shows whole seconds
     * left, e.g. 29500 ms shows "29秒后重新发送". When it finishes, the button reads 重新发送 and becomes
     * clickable again.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
          }
        @Override

        public void onFinish() {//计时完毕时触发     

          buttonSendCaptcha.setText("重新发送");     
          buttonSendCaptcha.setClickable(true); 
        }

        @Override

        public void onTick(long millisUntilFinished){//计时过程显示     

          buttonSendCaptcha.setClickable(false);     

          buttonSendCaptcha.setText(millisUntilFinished /1000+"秒后重新发送");  

        }

     }

}
