/*
 * Drives phone-number sign-up on a single screen. The code button posts the number to check_phone
 * and, when the returned status is not "0", requests an SMS code and starts a 60-second countdown
 * that relabels the button. The submit button checks phone, code and password locally, then posts
 * all three to check_captcha. A reply without an "error" field is parsed as a Login whose key and
 * name are stored on the shared MyApp object; the screen then sends a broadcast and closes. Every
 * network call goes through RemoteDataHandler.asyncPost and is handled in its callback.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.Login;
import com.calverex.android.model.ResponseData;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号码并输入验证码
 *
 * */
public class Registered_Phone_Step1Activity extends Activity {
	private TextView title_text;
    private EditText nUserName;
    private EditText editUserName;
    private EditText editCaptcha;
    private EditText editPassword;
    private EditText editPasswordConfirm;
    private Button buttonSend;
    private Button buttonSendCaptcha;
    /**
     * Countdown for the code button. It is created in onCreate and started from CheckPhone's
     * callback after a code request.
     */
    private TimeCount time;
    private boolean ischeck;
    /**
     * Application object taken from getApplication(). The login key and name are written to it
     * after a successful registration.
     */
    private MyApp myApp;

    /**
     * 发送验证码
     */
    public void SendData(String Phone) {
        // Asks the server to text a verification code to the number. In this class it is called
        // only from CheckPhone, once the number has been found to be free.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", Phone);
        params.put("client","android");

        RemoteDataHandler.asyncPost("http://m.shop.example:80/mobile/index.php?act=id_code&op=send_code",params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {

                }
            }

        });
    }

    /**
     * 注册完成
     */
    public  void SendCaptchaData(final String Phone,String Captcha,final String Password)
    {
        // Posts number, code and password in one request. The reply is then read either as an
        // error message to show or as login data to store.
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("phone",Phone);
        params.put("captcha",Captcha);
        params.put("password",Password);
        params.put("client","android");
        RemoteDataHandler.asyncPost("https://m.shop.example/mobile/index.php?act=login&op=check_captcha",params,new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Non-200 responses are dropped without a message, and the screen stays open for
                // another try.
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        // getString throws JSONException when the key is absent, so the catch
                        // block below is the success path rather than an error path.
                        String msg = new JSONObject(json).getString("error");
                        if (msg!=null)
                        {
                            Toast.makeText(Registered_Phone_Step1Activity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e){
                        // no "error" field: the response holds the login data
                        e.printStackTrace();

                        Login login = Login.newInstanceList(json);
                        // Key and name are kept on the application-wide object, so they outlive
                        // this activity once it finishes.
                        myApp.setLoginKey(login.getKey());
                        myApp.setLoginName(login.getUsername());

                        // Announces the completed login through a broadcast with a fixed action
                        // string. Any receiver registered for that action is notified.
                        Intent mIntent = new Intent("test.5iningbo.com1");

                        sendBroadcast(mIntent);

						// Hides the soft keyboard before closing so it does not stay up after this
						// window goes away.
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (inputMethodManager != null){
							inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
						}

                        Registered_Phone_Step1Activity.this.finish();

                    }

                }
            }
        });
    }

    public void SendCaptchaAgain(String Phone) {
        HashMap<String,String>params = new HashMap<String, String>();
        params.put("phone", Phone);

        RemoteDataHandler.asyncPost("http://m.shop.example:80/mobile/index.php?act=id_code&op=send_code_again", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                }
            }

        });

    }

    /**
     * 验证手机号码
     */
    public  void CheckPhone2(final String Phone, final String Captcha, final String Password)
    {

        HashMap<String,String>params = new HashMap<String, String>();
        params.put("phone", Phone);
        params.put("Captcha", Captcha);
        params.put("Password", Password);
        params.put("client","android");
        RemoteDataHandler.asyncPost("http://m.shop.example:80/mobile/index.php?act=login&op=check_phone", params, new RemoteDataHandler.Callback() {

            @Override

            public void dataLoaded(ResponseData data) {

                if (data.getCode() == 200) {

                    String json = data.getJson();
                    try {
                        JSONObject reply = new JSONObject(json);
                        String msg = reply.getString("status");

                        if (!msg.equals("0"))

                        {
                            SendCaptchaData(Phone,Captcha,Password);
                        }
                        else
                        {
                            Toast.makeText(Registered_Phone_Step1Activity.this, "此号码已被注册", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                        Registered_Phone_Step1Activity.this.finish();

                    }
                }
            }

        });
    }


    /**
     * Asks check_phone whether the number is already taken. A status of "0" means taken and shows
     * a toast. Any other value, e.g. "1", calls SendData and then starts the countdown. A reply
     * without "status", or with unparseable JSON, closes the activity, and a non-200 code does
     * nothing.
     */
    public  void CheckPhone(final String Phone)
    {

        HashMap<String,String>params = new HashMap<String, String>();

        params.put("phone", Phone);
        params.put("client","android");
        RemoteDataHandler.asyncPost("http://m.shop.example:80/mobile/index.php?act=login&op=check_phone", params, new RemoteDataHandler.Callback() {

            @Override

            public void dataLoaded(ResponseData data) {

                if (data.getCode() == 200) {

                    String json = data.getJson();
                    try {
                        JSONObject reply = new JSONObject(json);
                        String msg = reply.getString("status");

                        if (!msg.equals("0"))

                        {
                            SendData(Phone);
                            // The countdown starts as soon as the code request is sent, without
                            // waiting for that request's reply.
                            time.start();
                        }
                        else
                        {
                            Toast.makeText(Registered_Phone_Step1Activity.this, "此号码已被注册", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e){
                        // A missing status or malformed JSON ends the flow by closing the screen.
                        e.printStackTrace();
                        Registered_Phone_Step1Activity.this.finish();

                    }


                }
            }

        });

    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_view_phone_step1);
        myApp = ((MyApp)getApplication());
        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.imageBack);
        title_text = (TextView)findViewById(R.id.title_text);  
        title_text.setText("注册新用户");
        editUserName = (EditText)this.findViewById(R.id.editUserName);
        editPassword = (EditText)this.findViewById(R.id.editPassword);
        editPasswordConfirm = (EditText)this.findViewById(R.id.editPasswordConfirm);
        buttonSend = ((Button)this.findViewById(R.id.buttonSend));
        buttonSendCaptcha = (Button)this.findViewById(R.id.buttonSendCaptcha);
        editCaptcha= (EditText)this.findViewById(R.id.editCaptcha);
        nUserName = (EditText)this.findViewById(R.id.nUserName);
        // Back hides the keyboard first, then finishes, as the success path does.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null){
					inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
                Registered_Phone_Step1Activity.this.finish();
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ETUserName = editUserName.getText().toString();
                String ETCaptcha = editCaptcha.getText().toString();
                String ETPassword = editPassword.getText().toString();
                String ETPasswordConfirm = editPasswordConfirm.getText().toString();
                if(ETUserName.equals("")||ETUserName==null)
                {
                    Toast.makeText(Registered_Phone_Step1Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else
                {
                    if(!isMobileNumber(ETUserName))
                    {
                        Toast.makeText(Registered_Phone_Step1Activity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                    // From here an else-if chain shows the toast for the first failing check. Only
                    // when all checks pass is SendCaptchaData called.
                    if(ETCaptcha.equals("")||ETCaptcha==null)
                    {
                        Toast.makeText(Registered_Phone_Step1Activity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }else if(ETPassword.equals("")||ETPassword==null)
                    {
                        Toast.makeText(Registered_Phone_Step1Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    }else if(ETPasswordConfirm.equals("")||ETPasswordConfirm==null)
                    {
                        Toast.makeText(Registered_Phone_Step1Activity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    }else if(!ETPassword.equals(ETPasswordConfirm))
                    {
                        Toast.makeText(Registered_Phone_Step1Activity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    }else if(ETUserName.length()!=11)
                    {
                        // Exactly 11 characters are required, e.g. "1381234567" (10 characters) is
                        // rejected here.
                        Toast.makeText(Registered_Phone_Step1Activity.this, "手机长度错误", Toast.LENGTH_SHORT).show();
                    }else if (ETPassword.length()<6||ETPassword.length()>20) {
                        // Password length must be 6 to 20 inclusive: 6 and 20 pass, 5 and 21 fail.
                        Toast.makeText(Registered_Phone_Step1Activity.this, "密码长度只能由6-20个字符组成", Toast.LENGTH_SHORT).show();
                    }else if (!ETPassword.matches("[0-9a-zA-Z]*")||!ETPasswordConfirm.matches("[0-9a-zA-Z]*"))
                    {
                        // matches() needs the whole string to fit, so only ASCII letters and
                        // digits are allowed; e.g. "abc_123" fails on the underscore. The pattern
                        // would accept an empty string, but the earlier emptiness checks already
                        // exclude it.
                        Toast.makeText(Registered_Phone_Step1Activity.this, "密码类型错误", Toast.LENGTH_SHORT).show();
                    }else
                    {
                        // Only the password is sent; the confirmation served just for the equality
                        // check.
                        SendCaptchaData(ETUserName, ETCaptcha, ETPassword);
                    }
                }
            }
        });
        buttonSendCaptcha.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The button's current label decides whether to act. Only the idle labels "获取验证码"
                // and "再次获取" lead to CheckPhone, so a click while the countdown text is showing
                // sends nothing.
                String btntext  = (String)buttonSendCaptcha.getText();
                String ETUserName = editUserName.getText().toString();
                if(ETUserName.equals("")||ETUserName==null)
                {
                    Toast.makeText(Registered_Phone_Step1Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if((ETUserName.length() == 11&&ETUserName.matches("[0-9]*"))||ETUserName==""){
                // Reached only for 11 characters that are all digits, e.g. "13812345678". Input
                // such as "1381234567a" gets the 手机号码错误 toast instead.
                if(btntext.equals("获取验证码")) {
                	CheckPhone(ETUserName);
                
                }
                if(btntext.equals("再次获取"))
                {
                	CheckPhone(ETUserName);
                }
                }else
                {
                    Toast.makeText(Registered_Phone_Step1Activity.this, "手机号码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 60000 ms in 1000 ms steps gives about 60 label updates. The timer is created here but
        // only started by CheckPhone.
        time = new TimeCount(60000, 1000);

}

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop touching the button once the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Removes every character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5,
     * then trims. For example, "ab-12 中" becomes "ab12中". The pattern is compiled anew on every
     * call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    } 
    /**
     * matches() requires the whole input to fit: a 1, then a digit from 3 to 9, then nine more
     * digits, 11 digits in all. For example, "13812345678" passes and "12812345678" fails on its
     * second digit.
     */
    public boolean isMobileNumber(String mobiles) {
        Pattern p = Pattern
                .compile("^1[3-9]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    /**
     * 
    * @说明 定时器
        获取验证码时
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Countdown that disables the code button and shows the seconds left on each tick. When it
         * ends it restores the button under the label "再次获取", which the click handler accepts as
         * idle.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
           }
        @Override
        public void onFinish() {//计时完毕时触发    
           buttonSendCaptcha.setText("再次获取");    
           buttonSendCaptcha.setClickable(true);
          }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示   
            // Clickable is reset on every tick, so the button stays disabled for the whole
            // countdown.
            buttonSendCaptcha.setClickable(false);    
           // Integer division truncates, so 59400 ms remaining shows as 59.
           buttonSendCaptcha.setText(millisUntilFinished /1000+"秒后再次获取");
       }
      }
}
