/*
 * Records microphone audio to a file in the app's files directory and returns the finished
 * recording as Base64 text with its length. startRecording stops any earlier recording before
 * starting a new file. encodeAudio stops the current recording, reads the file and sets duration
 * to the milliseconds since recording began. stopRecording clears duration, so it must be read
 * after encodeAudio and before the next stop or start.
 */
package app.gogo.driver.support;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class VoiceRecorder
{
	public Context context;
	public MediaRecorder recorder;
	/**
	 * Milliseconds from System.currentTimeMillis, taken just before the recorder starts.
	 */
	public double startTime;
	/**
	 * Null until encodeAudio succeeds, and reset to null by every stopRecording.
	 */
	public Double duration;
	public String filePath;

	public VoiceRecorder(Context context)
	{
		this.context = context;
	}

	public void stopRecording()
	{
		if (recorder != null)
		{
			try
			{
				// stop can throw, for example when almost nothing was recorded, so the catch still
				// releases the recorder and drops it.
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			catch (Exception e)
			{
				recorder.release();
				recorder = null;
			}
		}

		duration = null;
	}

	public void startRecording(String num)
	{
		stopRecording();

		recorder = new MediaRecorder();

		String path = context.getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/";
		DecimalFormat decimalFormat = AppUtils.decimalFormat;
		File dir = new File("", path);
		if (!dir.exists()) dir.mkdirs();

		// For num "42" the file is .../gogo/media/voicenotes/file_42.3gpp, though the container
		// set below is MPEG-4.
		path += "file_" + num + ".3gpp";

		File file = new File(path);
		// Any earlier file with the same name is deleted so the new recording starts empty.
		if (file.exists()) file.delete();

		filePath = path;

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 16 kHz mono AAC keeps voice notes small.
		recorder.setAudioSamplingRate(16000);
		recorder.setAudioChannels(1);
		recorder.setOutputFile(path);
		try
		{
			recorder.prepare();
			startTime = System.currentTimeMillis();
			recorder.start();
		}
		catch (Exception e)
		{
			// If prepare or start fails, the error is only printed; recorder stays non-null and
			// filePath is set.
			e.printStackTrace();
		}
	}

	public String encodeAudio(String inputFile)
	{
		String encodedBase64 = "";

		try
		{
			// Read File Content
			stopRecording();

			File file = new File(inputFile);

			// A missing file returns "" and leaves duration null.
			if (!file.exists()) return "";

			FileInputStream fis = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];

			// read file into bytes[]
			try
			{
				fis.read(bytes, 0, bytes.length);
			}
			finally
			{
				fis.close();
			}
			// For a recording started at 1000 ms and encoded at 4500 ms, duration is 3500.0.
			duration = System.currentTimeMillis() - startTime;
			encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String stopRecString = "stopRecString e = " + e;
		}
		return encodedBase64;
	}
}
