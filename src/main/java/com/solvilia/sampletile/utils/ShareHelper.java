/*
 * Starts outside activities for the app: a view intent for the app page, text and screenshot share
 * sheets, and a feedback email prefilled with a device report. shareScreenshot first writes the
 * bitmap as a PNG to a folder on external storage through saveScreenshot. It then attaches the
 * returned file URI along with text built from the game's mode name and score. The report helpers
 * read device, display and package data for the feedback body.
 */
package com.solvilia.sampletile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvilia.sampletile.R;
import com.solvilia.sampletile.engine.BaseGame;
import com.solvilia.sampletile.engine.TileModes;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper {
	public static void openAppPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URL comes from a string resource, and startActivity throws ActivityNotFoundException
		// if no app handles the view intent.
		intent.setData(Uri.parse(context.getString(R.string.app_url)));
		context.startActivity(intent);
	}

	public static void shareAppText(Context context) {
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				context.getString(R.string.app_share_text));
		sharingIntent.setType("text/plain");
		context.startActivity(sharingIntent);
	}

	public static void shareScreenshot(Context context, Bitmap bm, BaseGame game) {
		// The screenshot is saved before the intent is built so that its URI can be attached.
		Uri scrnShotPath = saveScreenshot(context, bm);
		
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		// Formats the status string with two arguments: the mode's display name and the current
		// score.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(
				R.string.game_status_share_text, 
				context.getString(TileModes.getModeNameRes(game.getMode())),
				game.getScore()));
		sharingIntent.putExtra(Intent.EXTRA_STREAM, scrnShotPath);
		// A wildcard type lets targets that accept either text or images appear in the chooser.
		sharingIntent.setType("*/*");
		context.startActivity(sharingIntent);
	}

	public static void sendFeedback(Context context) {
		// Using ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the address
		// comes from a string resource.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", context.getString(R.string.feedback_email_id), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.send_feedback_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, buildDeviceReport(context));
		context.startActivity(Intent.createChooser(emailIntent,
				context.getString(R.string.send_feedback)));
	}

	/**
	 * Fixed separator lines frame the device details, and a prompt below them leaves room for the
	 * user's own text.
	 */
	public static String buildDeviceReport(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("----------------------------------------").append("\n");
		sb.append("Android API level: ").append(Build.VERSION.SDK_INT)
				.append("\n");
		sb.append("Device model: ").append(getDeviceModel()).append("\n");
		sb.append("Resolution: ").append(getScreenInfo(context)).append("\n");
		sb.append("App version : ").append(getAppVersion(context)).append("\n");
		sb.append("----------------------------------------").append("\n\n");
		sb.append("Share your experience:\n\n");
		return sb.toString();
	}

	public static String getAppVersion(Context context) {
		String version = "N/A";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Reports the integer versionCode, not the version name, and "N/A" remains if the
			// package lookup fails.
			version = Integer.toString(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getScreenInfo(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills the metrics from the default display; for example, a 1080x1920 screen at density
		// 3.0 yields "1080x1920, Density : 3.0".
		wm.getDefaultDisplay().getMetrics(metrics);
		StringBuilder sb = new StringBuilder();
		sb.append(metrics.widthPixels).append("x").append(metrics.heightPixels);
		sb.append(", Density : ").append(metrics.density);

		return sb.toString();
	}

	/**
	 * Joins manufacturer, model and product in the form "Maker Model (product)".
	 */
	public static String getDeviceModel() {
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER).append(" ");
		sb.append(Build.MODEL).append(" ");
		sb.append("(").append(Build.PRODUCT).append(")");
		return sb.toString();
	}

	/* Screenshot management */
	private static Uri saveScreenshot(Context context, Bitmap bm) {
		String root = Environment.getExternalStorageDirectory().toString();
		String name = "Game_";
		// Files go into a "collages" folder at the external storage root. mkdirs returns false
		// when the folder already exists, and that result is ignored.
		File myDir = new File(root + "/collages/");

		myDir.mkdirs();

		Date now = new Date();
		// The padded date and time to the second name the file; an existing file with the same name
		// is replaced.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		name += formatter.format(now);
		name += ".png";

		File file = new File(myDir, name);
		if (file.exists())
			file.delete();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 90 is ignored. The saved toast appears only
			// when compress reports success.
			if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				Toast.makeText(context, R.string.screenshot_saved, Toast.LENGTH_SHORT).show();
			}

			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.screenshot_save_error, Toast.LENGTH_SHORT).show();
			// Any failure while opening or writing the file shows an error toast and returns null
			// instead of a URI.
			return null;
		}

		// Asks the media scanner to scan the new file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
			Uri.fromFile(file)));
		
		return Uri.parse("file://" + file.getAbsolutePath());
	}
}
