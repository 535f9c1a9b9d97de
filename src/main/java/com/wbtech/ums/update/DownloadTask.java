/*
 * Resumable HTTP download thread for one DownloadInfo. It writes into "<name>.tmp" and keeps
 * "<base>.rbd", which holds two longs for bytes downloaded and total length, so a later task can
 * continue with a Range request. run compares the stored total with the server's length to resume,
 * restart or give up, and transfer loops over range requests until the total is reached. On
 * success the temp file is renamed to the final name and onComplete fires. setListener must be
 * called before start, since the error paths call the listener without a null check.
 */
package com.wbtech.ums.update;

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
	private ResumableFileWriter fileWriter;
	private File progressFile;
	private DataOutputStream progressWriter;
	private long downloaded = 0L;
	private long total = 0L;
	private DownloadInfo info;
	private DownloadCallback listener;
	private boolean restart = true;
	private volatile boolean cancelled;

	public DownloadTask(DownloadInfo downloadInfo) throws IOException {
		this.info = downloadInfo;
		String fileName = this.info.getFileName();
		String rbd;
		// An empty or null name gives "example.rbd", and "app.apk" gives "app.rbd". A name with no
		// dot leaves progressFile null, so nothing can be resumed or saved.
		if ((fileName == null) || ("".equals(fileName))) {
			this.progressFile = new File(this.info.getSaveDir()
					+ File.separator + "example.rbd");
		} else {
			int index = fileName.lastIndexOf('.');
			if (index != -1) {
				rbd = fileName.substring(0, index);
				this.progressFile = new File(
						this.info.getSaveDir() + File.separator + rbd + ".rbd");
			}
		}
		if ((this.progressFile != null) && (this.progressFile.exists())) {
			try {
				DataInputStream reader = new DataInputStream(
						new FileInputStream(this.progressFile));
				this.downloaded = reader.readLong();
				this.total = reader.readLong();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A bad or finished record, such as total 0 or 5,000,000 of 5,000,000, wipes both
			// files and starts over; otherwise downloaded is kept and the task resumes.
			if ((this.total <= 0L) || (this.downloaded >= this.total)) {
				deleteDownloadFiles();
				this.downloaded = 0L;
			} else {
				this.restart = false;
			}
		}
		rbd = this.info.getSaveDir() + File.separator
				+ this.info.getFileName() + ".tmp";
		// The writer seeks to the stored count, so writes continue where the last attempt stopped.
		// A null name gives "null.tmp" by string concatenation.
		this.fileWriter = new ResumableFileWriter(rbd, this.downloaded);
	}

	private void deleteDownloadFiles() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
		}
		if ((this.progressFile != null) && (this.progressFile.exists())) {
			this.progressFile.delete();
		}
		String saveTmpPath = this.info.getSaveDir() + File.separator
				+ this.info.getFileName() + ".tmp";
		File saveTmpFile = new File(saveTmpPath);
		if (saveTmpFile.exists())
			saveTmpFile.delete();
	}

	private synchronized void transfer() {
		// Each pass opens a new connection asking for the rest of the file, for example
		// "bytes=1000000-" after 1,000,000 bytes. A status of 400 or more ends the transfer.
		while ((this.downloaded < this.total) && (!this.cancelled)) {
			int code;
			try {
				URL url = new URL(this.info.getUrl());
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestProperty("RANGE", "bytes="
						+ this.downloaded + "-");
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				if ((code = connection.getResponseCode()) >= HttpURLConnection.HTTP_BAD_REQUEST) {
					return;
				}
				if (code != HttpURLConnection.HTTP_PARTIAL && this.downloaded > 0L) { // the whole file came, not the range: write it from the start
					this.fileWriter.close();
					this.downloaded = 0L;
					this.fileWriter = new ResumableFileWriter(this.info.getSaveDir()
							+ File.separator + this.info.getFileName() + ".tmp", 0L);
				}
				InputStream input = connection.getInputStream();
				byte[] buffer = new byte[4096];
				do {
					int len = input.read(buffer, 0, buffer.length);
					// Stops at end of stream, once the total is reached, or on cancel; a chunk
					// read after the total is reached is discarded.
					if ((len <= 0) || (this.downloaded >= this.total)
							|| (this.cancelled)) {
						break;
					}
					int n = this.fileWriter.write(buffer, len);
					if (n < 0) {
						throw new IOException("write failed");
					}
					this.downloaded += n;
					if (this.listener != null) {
						this.listener.onProgress(this.downloaded, this.total);
					}
				} while (!this.cancelled);
				input.close();
				saveProgress();
			} catch (IOException e) {
				saveProgress();
				e.printStackTrace();
				break;
			} catch (Exception e) {
				saveProgress();
				e.printStackTrace();
				return;
			} finally {
				// Runs after every pass, including early returns, so any pass that ends short
				// reports onError even when the loop goes on to retry.
				if (this.downloaded < this.total) {
					this.listener.onError();
				}
			}
		}
	}

	private long fetchRemoteLength() {
		HttpURLConnection connection = null;
		int remoteLength = 0;
		try {
			URL url = new URL(this.info.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.connect();
			// Only a 200 response yields a length, and getContentLength returns -1 when the server
			// sends none. Exceptions report onError and give 0, while a non-200 status gives 0
			// without onError.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				remoteLength = connection.getContentLength();
			}
			return remoteLength;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			reportError();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			reportError();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			reportError();
		} catch (IOException e) {
			e.printStackTrace();
			reportError();
		} catch (Exception e) {
			reportError();
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return 0L;
	}

	private void reportError() {
		this.listener.onError();
	}

	private synchronized void saveProgress() {
		// Overwrites the record with downloaded then total, the order the constructor reads them.
		// A null progressFile ends in the generic catch, and nothing is stored.
		try {
			this.progressWriter = new DataOutputStream(new FileOutputStream(
					this.progressFile));
			this.progressWriter.writeLong(this.downloaded);
			this.progressWriter.writeLong(this.total);
			this.progressWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		long remoteLength = fetchRemoteLength();
		// On a fresh start nothing is downloaded without a positive remote length; otherwise that
		// length becomes the target and is recorded.
		if (this.restart) {
			if (remoteLength <= 0L) {
				this.fileWriter.close();
				return;
			}
			this.total = remoteLength;
			saveProgress();
		} else if ((this.total != 0L) && (remoteLength != this.total)) {
			// the remote file changed since the last attempt, start over
			this.fileWriter.close();
			if (remoteLength <= 0L) { // no length now: what was downloaded stays for the next attempt
				return;
			}
			// A changed size, for example stored 5,000,000 and remote 6,000,000, discards the
			// partial data and restarts at zero with the new total.
			deleteDownloadFiles();
			this.downloaded = 0L;
			try {
				String saveTmpPath = this.info.getSaveDir() + File.separator
						+ this.info.getFileName() + ".tmp";
				this.fileWriter = new ResumableFileWriter(saveTmpPath,
						this.downloaded);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.total = remoteLength;
			saveProgress();
		}

		transfer();
		// Success path: drop the progress record, replace any existing final file with the temp
		// file, then report completion.
		if (this.total == this.downloaded) {
			this.fileWriter.close();
			if ((this.progressFile != null) && (this.progressFile.exists())) {
				this.progressFile.delete();
			}
			String saveTmpPath = this.info.getSaveDir() + File.separator
					+ this.info.getFileName();
			saveTmpPath += ".tmp";
			File saveTmpFile = new File(saveTmpPath);
			File saveFile = new File(this.info.getSaveDir() + File.separator
					+ this.info.getFileName());

			if (saveFile.exists()) {
				saveFile.delete();
			}
			saveTmpFile.renameTo(saveFile);
			if (this.listener != null) {
				this.listener.onComplete();
			}
		} else if (this.total > this.downloaded) {
			// A short transfer closes the writer but keeps the temp and progress files for a later
			// resume.
			this.fileWriter.close();
		}
	}
}
