/*
 * Downloads the file at the UpdateInfo URL on its own thread into a temporary file named after the
 * version, then renames it to the bare version name in the same directory. Progress is kept as two
 * longs, downloaded bytes then total bytes, in a side file, so a task built later for the same
 * version resumes with an HTTP range request. run first asks the server for the length and chooses
 * between a new, resumed or restarted download. It then lets download reconnect until the total is
 * reached. The listener gets onProgress after each chunk, onStop on failure and onComplete after
 * the rename; with no listener set, callbacks are skipped.
 */
package com.evtanix.sat.update;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class DownloadTask extends Thread {

	/**
	 * Picks the side file from the version: null or empty uses the fixed name hexin.rbd, otherwise
	 * the text before the last dot, so "2.3.1" gives "2.3.rbd"; a version with no dot leaves
	 * resumeFile null and the task starts as a new download.
	 */
	public DownloadTask(final UpdateInfo info) throws IOException {
		this.info = info;

		final String version = this.info.getVersion();
		if (version == null || "".equals(version)) {
			resumeFile = new File(this.info.getDirectory() + File.separator + "hexin.rbd");
		} else {
			final int index = version.lastIndexOf('.');
			if (index != -1) {
				final String ver = version.substring(0, index);
				resumeFile = new File(this.info.getDirectory() + File.separator + ver + ".rbd");
			}
		}

		if (resumeFile != null && resumeFile.exists()) {
			try {
				final DataInputStream inputStream = new DataInputStream(new FileInputStream(resumeFile));
				this.downloadedBytes = inputStream.readLong();
				this.totalBytes = inputStream.readLong();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a positive total with fewer bytes downloaded counts as unfinished; a finished
			// or unreadable record is deleted along with the temp file and the byte count is reset
			// to 0.
			if (this.totalBytes > 0 && this.downloadedBytes < this.totalBytes) {
				this.isNewDownload = false;
			} else { // 清理资源
				this.cleanFiles();
				this.downloadedBytes = 0;
			}
		}

		final String tmp = this.info.getDirectory() + File.separator + this.info.getVersion() + ".tmp";
		this.writer = new ResumableFileWriter(tmp, this.downloadedBytes);
	}

	/**
	 * Sleeps 100 ms before deleting, ignoring interruption, then removes the side file and the
	 * temp file if they exist.
	 */
	private void cleanFiles() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}

		if (resumeFile != null && resumeFile.exists()) {
			resumeFile.delete();
		}

		final String path = this.info.getDirectory() + File.separator + this.info.getVersion() + ".tmp";
		final File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	private synchronized void download() {
		// Each pass opens a new connection asking for bytes from the current count onward; when a
		// response ends early, progress is saved and the next pass resumes there, e.g. total 10000
		// and a stream ending at 6000 lead to a request for bytes=6000-.
		while (this.downloadedBytes < this.totalBytes && !this.stopped) {
			try {
				final URL url = new URL(this.info.getUrl());
				final HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
				ucon.setRequestProperty("RANGE", "bytes=" + this.downloadedBytes + "-");
				ucon.setConnectTimeout(10000);
				ucon.setReadTimeout(30000);

				final int code = ucon.getResponseCode();
				// Client and server errors end the task without saving again; the side file keeps
				// what the last save recorded.
				if (code >= 400) {
					this.notifyStop();
					return;
				}
				if (code != 206 && this.downloadedBytes > 0) { // 服务器未按断点续传，返回了整个文件：从头写起
					this.writer.close();
					this.downloadedBytes = 0;
					this.writer = new ResumableFileWriter(this.info.getDirectory() + File.separator + this.info.getVersion() + ".tmp", 0);
				}
				final InputStream input = ucon.getInputStream();
				final byte[] data = new byte[4096];
				int read = 0;
				// Reading stops at end of stream, at the total, or once stopped is set; a negative
				// return from writeChunk becomes an IOException so it takes the failure path
				// below.
				while ((read = input.read(data, 0, 4096)) > 0 && this.downloadedBytes < this.totalBytes && !this.stopped) {
					final int written = this.writer.writeChunk(data, read);
					if (written < 0) {
						throw new IOException("write failed");
					}
					this.downloadedBytes += written;
					if (this.listener != null) {
						this.listener.onProgress(this.downloadedBytes, this.totalBytes);
					}
				}
				this.saveProgress();
			} catch (IOException e) {
				this.saveProgress();
				e.printStackTrace();
				this.notifyStop();
				return;
			} catch (Exception e) {
				this.saveProgress();
				e.printStackTrace();
				this.notifyStop();
				return;
			}
		}
	}

	// 获取下载任务内容总长度
	private long fetchContentLength() {
		// Only a 200 response supplies a length; any other code, an unknown length
		// (getContentLength gives -1) or any exception notifies stop and yields 0 or less, which
		// run treats as no length.
		HttpURLConnection ucon = null;
		long length = 0;
		try {
			final URL url = new URL(this.info.getUrl());
			ucon = (HttpURLConnection) url.openConnection();
			ucon.setConnectTimeout(10000);
			ucon.connect();

			final int code = ucon.getResponseCode();
			if (code == 200) {
				length = ucon.getContentLength();
			}
			if (length <= 0) {
				this.notifyStop();
			}

			return length;

		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.notifyStop();
			return 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			this.notifyStop();
			return 0;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			this.notifyStop();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			this.notifyStop();
			return 0;
		} catch (Exception e) {
			this.notifyStop();
			e.printStackTrace();
			return 0;
		} finally {
			if (ucon != null) {
				ucon.disconnect();
			}
		}
	}

	private void notifyStop() {
		if (this.listener != null) {
			this.listener.onStop();
		}
	}

	/**
	 * Overwrites the side file with downloaded bytes then total bytes, the order the constructor
	 * reads them back.
	 */
	private synchronized void saveProgress() {
		try {
			this.outputStream = new DataOutputStream(new FileOutputStream(this.resumeFile));
			this.outputStream.writeLong(this.downloadedBytes);
			this.outputStream.writeLong(this.totalBytes);
			this.outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setListener(final DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The length is fetched even when resuming, so that a change in the remote file's size can
		// be detected.
		final long length = this.fetchContentLength();
		if (this.isNewDownload) {
			if (length <= 0) {
				return;
			} else {
				this.totalBytes = length;
				// Saving the total right away lets an interrupted first run resume later.
				this.saveProgress();
			}
		} else {
			// 远程文件长度变化，重新下载
			if (this.totalBytes != 0 && length != this.totalBytes) {
				if (length <= 0) { // 取不到长度时保留已下载部分，下次续传
					return;
				} else {
					// Partial data no longer matches the remote file, so both files are deleted
					// and a new writer starts at 0 before the new total is recorded.
					this.cleanFiles();
					this.downloadedBytes = 0;
					try {
						final String tmp = this.info.getDirectory() + File.separator + this.info.getVersion() + ".tmp";
						this.writer = new ResumableFileWriter(tmp, this.downloadedBytes);
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.totalBytes = length;
					this.saveProgress();
				}
			}

		}
		this.download();

		// Only a full download finishes: the writer is closed before the temp file is renamed over
		// any existing target, and the side file is dropped so the next task starts fresh.
		if (this.totalBytes == this.downloadedBytes) {
			this.writer.close();

			if (resumeFile != null && resumeFile.exists()) {
				resumeFile.delete();
			}

			final String path = this.info.getDirectory() + File.separator + this.info.getVersion();
			final String tmpPath = path + ".tmp";
			final File tmpFile = new File(tmpPath);
			final File targetFile = new File(path);
			if (targetFile.exists()) {
				targetFile.delete();
			}
			tmpFile.renameTo(targetFile);
			if (this.listener != null) {
				this.listener.onComplete();
			}
		}
	}

	private DownloadCallback listener;
	private File resumeFile;
	private DataOutputStream outputStream;
	/**
	 * Volatile so the download loops see a change made from another thread.
	 */
	private volatile boolean stopped;
	private long downloadedBytes = 0;
	private long totalBytes = 0;
	private ResumableFileWriter writer;
	/**
	 * Cleared only by the constructor when the side file shows an unfinished download.
	 */
	private boolean isNewDownload = true;
	private UpdateInfo info;
}
