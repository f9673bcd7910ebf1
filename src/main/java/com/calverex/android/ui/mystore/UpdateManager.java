/*
 * Downloads an application package from a given URL on a background thread, reports progress to a
 * dialog through a main-thread Handler, and opens the system installer only when the downloaded
 * archive has this app's own package name and signatures. checkUpdateInfo must run first: it
 * either requests storage permissions or shows the dialog whose confirm button starts the download
 * thread. The worker thread and the UI share the progress and isStart fields, and clearing isStart
 * from the cancel button ends the read loop at its next pass. When the stream ends, the worker
 * posts a finish message, and the Handler dismisses the dialog and calls installApk.
 */
package com.calverex.android.ui.mystore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.calverex.android.common.Constants;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.widget.MyUpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用更新 管理类
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

    /* 下载中 */
	private static final int DOWN_UPDATE = 2;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;

	/**
	 * Created in checkUpdateInfo; the Handler writes progress into it, and the download thread is
	 * only started from this dialog's button, so the dialog exists by the time messages arrive.
	 */
	private MyUpdateDialog mpDialog;

	private String apkUrl = new String();

	/* 下载保存路径 */
	private static final String savePath = Constants.CACHE_DIR;

	/* apk保存完整路径 */
	private static final String saveFileName = savePath
			+ "/androidiNingbo2015mobile.apk";

	/* 下载进度 */
	private  int progress;

	private boolean interceptFlag = false;
	private Thread downLoadThread;
	private Activity mContext;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs it, so this object
	 * must be built on the main thread for the view updates below to run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries no payload; the percentage is read from the shared progress field,
			// so it shows the latest value the worker has written.
			case 1:
				// 更新进度
				mpDialog.shuzhi.setText("下载:" + (0 + progress) + "%");
				mpDialog.setCancelable(false);
				mpDialog.progress.setProgress(progress);
				break;
			// Sent once, when the read loop reaches end of stream.
			case DOWN_OVER:
				Toast.makeText(mContext, "下载完成现在安装！！", Toast.LENGTH_SHORT).show();
				mpDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Activity context,String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// An archive that fails the package and signature check is deleted so a later call cannot
		// install it.
		if (!isSignedAsThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			Uri providerPath = FileProvider.getUriForFile(MyApp.getInstance(),
					"com.calverex.android.fileprovider", apkfile);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(providerPath, "application/vnd.android.package-archive");
		}else {
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		mContext.startActivity(intent);
	}

	private boolean isSignedAsThisApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		String ownPackage = mContext.getPackageName();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, carries no signatures, or declares a
			// different package.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ownPackage.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so order is ignored: archive {A} against installed {A} gives true,
			// while {A, B} against {A} gives false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void checkUpdateInfo(final String type, String text) {
		// On M and later, if either storage permission is missing, both are requested with request
		// code 1 and no dialog is shown in this call, so the caller has to call again after the
		// grant. Below M the dialog is shown directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
				||Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=
				PackageManager.PERMISSION_GRANTED) {
			mContext.requestPermissions(
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1);
		}else {
			mpDialog = new MyUpdateDialog(mContext);
			// Null or empty text keeps the dialog's default message.
			if (text != null && !text.equals("")) {
				mpDialog.setText(text);
			}
			mpDialog.show();
			mpDialog.setCancelable(false);
			mpDialog.btu_on.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// isStart stops repeated taps from starting a second download thread.
					if (!isStart) {
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							downLoadThread = new Thread(mdownApkRunnable);
							downLoadThread.start();
							isStart = true;
						} else {
							Toast.makeText(mContext, "亲，SD卡不在了，快去找找！！",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			mpDialog.btu_off.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					interceptFlag = true;
					mpDialog.dismiss();
					isStart = false;
					// When type is "2", declining also closes the hosting activity.
					if (type.equals("2")) {
						Toast.makeText(mContext, "请安装最新版本", Toast.LENGTH_SHORT).show();
						mContext.finish();
					}
				}
			});
		}

	}

	/**
	 * Shared between the UI thread, which sets and clears it, and the download thread, which loops
	 * while it is true.
	 */
	public boolean isStart = false;
	/**
	 * 下载apk的线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			InputStream ins = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the length is unknown; then progress is never
				// recomputed and stays at its old value.
				int length = conn.getContentLength();
				ins = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();

				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				while (isStart) {
					int numread = ins.read(buf);
					count += numread;

					if (length > 0) {
						// For example, 512000 of 1024000 bytes gives 0.5 * 100 = 50.
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					mHandler.sendEmptyMessage(1);
					// read returns -1 at end of stream; the finish message is posted and the
					// method returns, but the finally block still runs and disconnects.
					if (numread <= 0) {
						// 下载完成通知安装
						fos.close();
						ins.close();
						mHandler.sendEmptyMessage(DOWN_OVER);
						return;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				}

				// 点击取消后停止下载
				fos.close();

				ins.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Failures are only printed; the dialog stays open and no finish message is
				// posted.
				e.printStackTrace();
				// 下载失败
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (ins != null) {
						ins.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	};

}
