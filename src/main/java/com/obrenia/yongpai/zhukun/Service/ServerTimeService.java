/*
 * Keeps a running server clock: on start it requests the current time from a server, and a
 * broadcast alarm every 30 seconds advances the stored time by that interval. The value lives in
 * shared preferences under "server_time" and in a field that bound clients read through
 * ServerTimeBinder. A failed request falls back to the device clock and alarm ticks retry it until
 * five failures, while after a parsed reply the ticks only advance the time. Clients stop
 * everything through the binder, which cancels the alarm, unregisters the receiver and stops the
 * service.
 */
package com.obrenia.yongpai.zhukun.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class ServerTimeService extends Service {
	
	public static final String Tag = "ServerTimeService";
	public static final String ACTION_VALIDATE = "ServerTimeService.VALIDATE";
	
	/**
	 * Set by stopAlarm; once true, neither the receiver nor the request callbacks arm a new alarm.
	 */
	private boolean bStopFlag = false;
	/**
	 * Becomes true after a server reply is parsed, which stops alarm ticks from sending more
	 * requests.
	 */
	private boolean  bServerTimeFlag = false;
	private ServerTimeBinder mBinder = new ServerTimeBinder();
	/**
	 * Client with an 8000 ms timeout; its user agent is set in onCreate.
	 */
	private HttpUtils hu = new HttpUtils(8000);
	/**
	 * Counts failed requests; alarm ticks retry only while fewer than five have failed.
	 */
	private int connect_time = 0;
	private String server_current_time;
	private SpUtils sp;
	/**
	 * Alarm delay in milliseconds, and also the amount added to the stored time on each tick.
	 */
	public static final long TIME_PENDING = 30000;
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter(ACTION_VALIDATE);
		// Registered at runtime so the alarm broadcast reaches this receiver; it is unregistered
		// only through ServerTimeBinder.stopService.
		registerReceiver(receiver, mFilter);
		hu.configUserAgent(YongpaiUtils.getUserAgent(getBaseContext()));
	}
	

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Seeds the clock from the device until a server reply replaces it.
		server_current_time = System.currentTimeMillis() + "";
		// Must be set here before sendRequest, since the callbacks and the receiver both write
		// through sp.
		sp = SpUtils.getInstance(this);
		sendRequest();
		return super.onStartCommand(intent, flags, startId);
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initAlarm(){
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// One-shot alarm on the elapsed-time clock, which does not wake the device; each tick or
		// reply arms the next one.
		long triggerAtTime = SystemClock.elapsedRealtime() + TIME_PENDING;
		Intent i = new Intent(ACTION_VALIDATE);
		// The same action, request code 0 and flags give a matching PendingIntent, which is what
		// lets stopAlarm cancel it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		am.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
	}
	
	private void stopAlarm(){
		bStopFlag = true;
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ACTION_VALIDATE);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		am.cancel(pi);
	}
	

	public class ServerTimeBinder extends Binder {
		public String getTime(){
			return server_current_time;
		}
		
		public void stopService(){
			stopAlarm();
			unregisterReceiver(receiver);
			stopSelf();
		}
	}
	
	private  BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Advances the stored time by one period, so a stored 1000000 becomes 1030000; if
			// nothing is stored, the device time is the base.
			long temp = Long.parseLong(sp.getString("server_time", "" + System.currentTimeMillis()));
			temp += TIME_PENDING;
			sp.put("server_time",temp + "");
			server_current_time = temp + "";
			if(!bStopFlag){
				// Retries only while no server time has arrived and fewer than five requests have
				// failed.
				if(bServerTimeFlag == false && connect_time < 5){
					sendRequest();
				}
				// Re-arms the one-shot alarm so ticks keep coming every 30 seconds.
				initAlarm();
			}
		}
	};
	
	public void sendRequest(){
		hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/region/getCurTime", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ServerTime st = new Gson().fromJson(responseInfo.result, ServerTime.class);
					// curTime is stored as given; the receiver later reads it with Long.parseLong,
					// which throws if it is not a plain integer.
					server_current_time = st.getCurTime();
					sp.put("server_time",server_current_time);
					if(!bStopFlag){
						bServerTimeFlag = true;
						initAlarm();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Each failure counts toward the limit of five and resets the stored time to the
				// device clock, which later ticks then advance.
				connect_time++;
				sp.put("server_time", java.lang.System.currentTimeMillis() + "");
				if(!bStopFlag){
					initAlarm();
				}
			}
		});
	}
	
	
	/**
	 * Gson fills curTime from the reply's JSON field of the same name.
	 */
	class ServerTime implements Serializable{
		String curTime;

		public String getCurTime() {
			return curTime;
		}

		public void setCurTime(String curTime) {
			this.curTime = curTime;
		}
		
	}
}
