/*
 * Streams audio from a URL given in the launching intent and starts playing before the download
 * finishes. A background thread copies the network stream in chunks into a cache file. Each time
 * enough new kilobytes have arrived and the player has finished its current data, startPlayback
 * copies that file to a second file and prepares the MediaPlayer from the copy. onPrepared seeks
 * to where the last copy ended and plays, and onCompletion marks the player idle again. The
 * download thread and the UI thread share the flags and counters, and releasePlayer stops both the
 * loop and the player.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.util.FileUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MosaicAudioPlayerActivity extends MosaicFragmentActivity implements OnCompletionListener, OnPreparedListener {

	public static final String LENGTHKB = "lengthkb";
	public static final String MEDIANAME = "medianame";
	public static final String URI = "uri";
	
	// Minimum kilobytes to buffer before playback starts, and the read chunk size in bytes
	private final int MIN_BUFFER_SIZE_KB = 117;
	/**
	 * With a 117 KB threshold and 4096-byte reads, playback first starts after 30 full reads: 29
	 * reads give 116 KB by integer division, 30 give 120 KB.
	 */
	private final int CHUNK_SIZE = 1024 * 4;

	// Kilobytes read so far, and the amount read when playback was last started
	int _totalKBRead = 0;
	/**
	 * _totalKBRead is measured from this value, so each new playback needs a further full buffer
	 * of fresh data.
	 */
	private float _incrementalKBRead = 0;

	String _mediaName;
	MediaPlayer _mediaPlayer;

	private TextView _mediaText;
	TextView _operationText;
	ImageButton _pauseButton;
	ImageButton _playButton;
	ProgressBar _progressBar;

	/**
	 * The first file keeps growing while the download runs. The second is the fixed copy the
	 * player reads from.
	 */
	File _downloadingMediaFile = null;
	File _bufferedFile = null;

	private boolean _isInterrupted = false;
	private boolean _isBuffering = false;
	/**
	 * Starts true so the first filled buffer starts playback. It is false while a copy is playing
	 * and set true again in onCompletion.
	 */
	private boolean _reachedEndOfBuffer = true;
	/**
	 * Stays true until the final copy, holding the data that arrived after the stream ended, has
	 * been scheduled.
	 */
	private boolean _playLastChunk = true;

	int _mediaLengthInKb = 0;
	private String _uri = null;
	boolean _isPlayerPrepared = false;
	boolean _pauseButtonPressed = false;
	private boolean _reachedEndOfStream = false;
	/**
	 * Owned by the download thread, which closes both when its loop exits normally.
	 */
	private FileOutputStream _out = null;
	private InputStream _stream = null;

	@Override
	public int getLayout() {
		return R.layout.audio_player;
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		_uri = getIntent().getStringExtra(URI);
		// A missing extra gives 0, which marks the length as unknown and hides the progress bar.
		_mediaLengthInKb = getIntent().getIntExtra(LENGTHKB, 0);
		_mediaName = (getIntent().getStringExtra(MEDIANAME) == null) ? "" : getIntent().getStringExtra(MEDIANAME);

        _progressBar = (ProgressBar) this.findViewById(R.id.audio_progress_bar);
        if (_mediaLengthInKb <= 0) {
            _progressBar.setVisibility(View.GONE);
        } else {
            // Both progress values set below are percentages of the known length.
            _progressBar.setMax(99);
            _progressBar.setEnabled(false);
        }

		_mediaText = (TextView)findViewById(R.id.media_name);
		_operationText = (TextView)findViewById(R.id.operation_text);
		_playButton = (ImageButton)findViewById(R.id.audio_button_play);
		_pauseButton = (ImageButton)findViewById(R.id.audio_button_pause);
				
		if (StringUtils.isNotBlank(_mediaName)) {
			_mediaText.setText(_mediaName);
		} else {
			_mediaText.setText(TCR.getString("audio", R.string.audio));
		}
		
		// Shows the buffering text until the first buffer is ready.
		setIsBuffering();

		_playButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Play only resumes a user pause of a prepared player. Playback of new data is
				// started by the download loop instead.
				if (_isPlayerPrepared && _pauseButtonPressed) {
					_pauseButtonPressed = false;
					_mediaPlayer.start();
					_operationText.setText(TCR.getString("playing", R.string.playing));
					toggleButtons(true);
				}
			}
		});

		_pauseButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (_isPlayerPrepared && _mediaPlayer.isPlaying()) {
					_pauseButtonPressed = true;
					_mediaPlayer.pause();
					_operationText.setText(TCR.getString("paused", R.string.paused));
					toggleButtons(false);
				}
			}
		});

		toggleButtons(false);

		// The player must exist before streaming begins, because startPlayback does nothing when
		// _mediaPlayer is null.
		if (StringUtils.isNotBlank(_uri)) {
			_isInterrupted = false;
			createMediaPlayer();
			startStreaming(_uri);
		} else {
			// A duration value of 1 is the same as Toast.LENGTH_LONG.
			Toast.makeText(this, getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName), 1).show();
			Logger.error("Error starting audio _stream.  Error creating media player");
		}
	}
	
	/**
	 * Any exception from the download is reported with a toast and releases the player on the UI
	 * thread.
	 */
	private void startStreaming(final String uri) {
		// downloads the stream on a background thread so it doesn't block the ui thread
		new Thread(new Runnable() {
			public void run() {
				try {
					openStreamToAudio(uri);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							String errMsg = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable),
									_mediaName);
							Toast.makeText(MosaicAudioPlayerActivity.this, errMsg, Toast.LENGTH_LONG).show();
							releasePlayer();
						}						
					});
					Logger.error("Error starting audio stream", e);
				}

			}
		}).start();
	}
	
	@Override
	public void safeOnDestroy() {
		// releasePlayer sets _isInterrupted, so the download loop exits after its current read.
		releasePlayer();
		NetworkClient.resetAllConnections();
	}
	
	@Override
    public void safeOnPause() {
		super.safeOnPause();
		if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
			// Marking the pause as user-made lets the play button resume playback when the user
			// returns.
			_pauseButtonPressed = true;
			_mediaPlayer.pause();
			_operationText.setText(TCR.getString("paused", R.string.paused));
			toggleButtons(false);
		}
    }

	/**
	 * Can be called from any thread. The flags change at once, but player teardown and deletion of
	 * the copied file run on the UI thread.
	 */
	final void releasePlayer() {
		_isPlayerPrepared = false;
		// Force the streaming loop to exit
		_isInterrupted = true;

		runOnUiThread(new Runnable() {

			// Reset all the UI bits
			public void run() {
				toggleButtons(false);
				_operationText.setText(TCR.getString("stopped", R.string.stopped));
				if (_mediaPlayer != null) {
					_mediaPlayer.stop();
					_mediaPlayer.release();
					_mediaPlayer = null;
				}

				// Delete the buffered file
				if (_bufferedFile != null && _bufferedFile.exists()) {
					_bufferedFile.delete();
					_bufferedFile = null;
				}
			}
		});
	}
	
	/**
	 * Playback position at the end of the last copy played. It is 0 before the first completion.
	 */
	private int _lastBufferPosition = 0;

	/**
	 * Runs on the background thread and blocks until the stream ends, fails or is interrupted. Any
	 * failure is rethrown as a wrapped Exception.
	 */
	final void openStreamToAudio(String uri) throws Exception {
		
		try {
			_stream = NetworkClient.sendBasicUrlRequest(uri);
			if (_stream == null) {
				throw new IOException("Unable to create InputStream for attachment! <" + uri + ">");
			}

			// The fixed name means a file left over from an earlier run is replaced.
			_downloadingMediaFile = new File(getCacheDir(), "downloadingMedia.dat");
			// Just in case
			if (_downloadingMediaFile.exists()) {
				if (!_downloadingMediaFile.delete()) {
					throw new IOException("Unable to delete previous downloading file <" + _downloadingMediaFile + ">");
				}
			}

			_out = new FileOutputStream(_downloadingMediaFile);
			// Start copying the stream to the cache file
			byte[] buffer = new byte[CHUNK_SIZE];
			downloadAudioChunks(buffer);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	private void downloadAudioChunks(byte[] bytes) throws Exception {

		int mediaBufferSize = 0;
		int downloadedBytes = 0;

		// If the media length is known and smaller than the minimum buffer,
		// buffer only that much before starting playback.
		if (_mediaLengthInKb > 0 && _mediaLengthInKb < MIN_BUFFER_SIZE_KB) {
			mediaBufferSize = _mediaLengthInKb;
		} else {
			mediaBufferSize = MIN_BUFFER_SIZE_KB;
		}
		
		while (true) {
			int byteRead = 0;
			try {
				byteRead = _stream.read(bytes); // Read downloaded bytes
				if (byteRead <= 0) {
					Logger.error("downloadAudioChunks read 0 or less bytes.  Reached end of stream.");
					_reachedEndOfStream = true;

					// If the player is idle, play everything downloaded now. Clearing
					// _playLastChunk makes onCompletion release the player afterwards. If a copy
					// is still playing, onCompletion plays the rest instead.
					if (_reachedEndOfBuffer && downloadedBytes > 0) {
						// Play what is left (or the whole short file) now the stream has ended
						_playLastChunk = false;
						startPlayback();
					} else if (_totalKBRead < mediaBufferSize && !_isPlayerPrepared) {
						releasePlayer();
					}
					break;
				}
				_out.write(bytes, 0, byteRead); // Write out downloaded chunk
				downloadedBytes += byteRead;
				// Integer division, so 5000 bytes counts as 4 KB.
				_totalKBRead = downloadedBytes / 1024;

				setupSecondaryProgress();

				// For example, after a start at 117 KB the next start needs at least 234 KB, and
				// the player must also have finished its current copy.
				boolean isReadyForPlay = ((_totalKBRead - _incrementalKBRead) >= mediaBufferSize);

				// A ready buffer is only used once the player has reached the end of its data.
				// Until then the download simply continues.
				if (isReadyForPlay && _reachedEndOfBuffer) {
					startPlayback();
				} else if (!isReadyForPlay && _reachedEndOfBuffer && !_isBuffering) {
					// If we're waiting for chunks of file then show buffering
					// unless it's already buffering
					setIsBuffering();
				}
			} catch (Exception e) {
				throw new Exception(e);
			}
			// Stop once releasePlayer() has interrupted the stream.
			if (_isInterrupted) {
				break;
			}
		}

		Logger.error("Exited the audio streaming loop!");
		if (_stream != null) {
			_stream.close();
			_stream = null;
		}
		if (_out != null) {
			_out.close();
			_out = null;
		}
		
	}

	private void createMediaPlayer() {
		_mediaPlayer = new MediaPlayer();
		_mediaPlayer.setOnPreparedListener(this);
		_mediaPlayer.setOnCompletionListener(this);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		_mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				releasePlayer();
				String errMsg = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
				Toast.makeText(MosaicAudioPlayerActivity.this, errMsg, Toast.LENGTH_LONG).show();
				Logger.error("Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
				return true;
			}
		});
	}
	
	/**
	 * Called from both threads. The flag changes at once and the UI update is posted.
	 */
	private void setIsBuffering() {
		_isBuffering = true;
		runOnUiThread(new Runnable() {
			public void run() {
				_operationText.setText(getString(TCR.getString("buffering", R.string.buffering)));
				toggleButtons(false);
			}
		});
	}

	// Start and prepare the media player
	private void startPlayback() {
		// These flags change on the calling thread before the player work is posted. This keeps
		// the download loop from starting a second playback for the same buffer.
		_incrementalKBRead = _totalKBRead;
		_isBuffering = false;
		_reachedEndOfBuffer = false;
		_isPlayerPrepared = false;

		runOnUiThread(new Runnable() {
			public void run() {
				try {					
					// Prepare the MediaPlayer on the UI thread
					if (_mediaPlayer != null) {
						// Reset puts the player back in its idle state so a new data source can be
						// set.
						_mediaPlayer.reset();
						
						// Copy to new temp file so we can continue to write to the downloading file
						_bufferedFile = new File(getCacheDir(), "bufferingMedia.dat");
						// The player reads a snapshot, so the download can keep writing to the
						// growing file. Each call overwrites the previous snapshot.
						FileUtils.copyFile(_downloadingMediaFile, _bufferedFile);
						
						FileInputStream fis = new FileInputStream(_bufferedFile);
						_mediaPlayer.setDataSource(fis.getFD());
						
						// Preparation finishes in onPrepared, which seeks and starts.
						_mediaPlayer.prepareAsync();
					}

				} catch (Exception e) {
					Logger.error("Error starting playback of media stream", e);
					toggleButtons(false);
					releasePlayer();
					String errMsg = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
					Toast.makeText(MosaicAudioPlayerActivity.this, errMsg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * true means playing: play is disabled and pause enabled. false means the reverse. The work is
	 * posted so any thread may call this.
	 */
	final void toggleButtons(final boolean playDisabled) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					_playButton.setEnabled(!playDisabled);
					_playButton.setBackgroundResource((playDisabled) ? R.drawable.media_play_disabled : R.drawable.media_play_enabled);
					_pauseButton.setEnabled(playDisabled);
					_pauseButton.setBackgroundResource((playDisabled) ? R.drawable.media_pause_enabled : R.drawable.media_pause_disabled);
				} catch (Exception e) {
					Logger.error("Error in toggleButtons()", e);
				}
			}
		});
	}

	private void setupSecondaryProgress() {
		if (_mediaLengthInKb > 0) {
			runOnUiThread(new Runnable() {
				// Setup the secondary progress bar
				public void run() {
					try {
						// For example, 58 KB read of 116 KB gives 0.5, so the secondary progress
						// is 50.
						float val = ((float) _totalKBRead / _mediaLengthInKb);
						_progressBar.setSecondaryProgress((int) (val * 100));
						
					} catch (Exception e) {
						Logger.error("Error in setupSecondaryProgress()", e);
					}
				}
			});
		}
	}
	
	public void setupPrimaryProgress() {
		try {
			if (_isPlayerPrepared && _mediaPlayer.isPlaying()) {
				// The long cast keeps position × 100 from overflowing int. For example, 30000 ms
				// of 120000 ms gives 25.
				int progress = (int) ((long) _mediaPlayer.getCurrentPosition() * 100 / _mediaPlayer.getDuration());
				_progressBar.setProgress(progress);
				// Reposts itself on the UI thread while playing, and stops once the player is
				// paused or unprepared.
				runOnUiThread(new Runnable() {

					public void run() {
						setupPrimaryProgress();
					}
				});
			}
		} catch (Exception e) {
			Logger.error("setupPrimaryProgress error", e);
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		try {
			_isPlayerPrepared = true;
			toggleButtons(true);
			// Each copy plays from its start, so seeking to the last position continues where the
			// previous copy stopped.
			mediaPlayer.seekTo(_lastBufferPosition);
			mediaPlayer.start();
			_operationText.setText(getString(TCR.getString("playing", R.string.playing)));
		} catch (Exception e) {
			Logger.error("onPrepared error", e);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		try {

			// Taken at completion, so this is where the data of this copy ran out.
			_lastBufferPosition = mediaPlayer.getCurrentPosition();
			_reachedEndOfBuffer = true;

			// The stream ended while this copy was playing, so one more copy holds the rest.
			if (_reachedEndOfStream && _playLastChunk) {
				// Start up the last chunk of audio
				_playLastChunk = false;
				startPlayback();
			} else if (_reachedEndOfStream && !_playLastChunk) {	            	
				// We've played all buffers and reached the end so delete the downloaded file
				if (_downloadingMediaFile != null && _downloadingMediaFile.exists()) {
					_downloadingMediaFile.delete();
					_downloadingMediaFile = null;
				}
				releasePlayer();
			}

		} catch (Exception e) {
			Logger.error("onCompletion error", e);
		}
	}
}
