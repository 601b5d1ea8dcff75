package com.sollebex.cappytoolkit;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Wraps one FTPClient. connect() must run before any other method, and the server working
 * directory that one call sets stays in place for later calls.
 */
public class FTPTool{

	public String rootDir; // local base directory for downloads and uploads

	/**
	 * Null until connect() runs, and the other methods dereference it without a check.
	 */
	private FTPClient client;
	private String ipAddress;

	public FTPTool(String ipAddress, String rootDir) {
		this.ipAddress = ipAddress;
		this.rootDir = rootDir;
	}


	public FTPClient getClient() {
		return client;
	}

	private BufferedImage image = null;

	/**
	 * Connect to the FTP server at the given ip address and log in
	 */
	public boolean connect(String user, String password) {
		try {
			// Each call replaces the client with a new one.
			client = new FTPClient();
			client.connect(ipAddress);
			// A refused login (for example a wrong password) disconnects and reports failure.
			if (!client.login(user, password)) {
				client.disconnect();
				return false;
			}
			// In passive mode the client opens the data connection itself.
			client.enterLocalPassiveMode();
			// Binary type keeps image and other non-text files byte-exact. ASCII type may rewrite
			// line endings during transfer.
			client.setFileType(FTP.BINARY_FILE_TYPE);

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * disconnect the FTP
	 */
	public boolean disconnect() {
		// A client that is already disconnected counts as success.
		if (!client.isConnected())
			return true;
		try {
			client.logout();
			client.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Impossible to disconnect the FTP client");
			return false;
		}

	}

	/**
	 * get the file fromdlfilepath + fromfilename from the ftp server to :
	 * "./" + rootDir + todlfilepath + dwfile
	 * 
	 * @param fromdlfilepath - this is the directory from where to download
	 * @param fromfilename   - this is the name of the file + file type (i.E. text.txt), from the current file name
	 * @param todlfilepath   - this is the directory where to download
	 * @param dwfile         - this is the new file name as well with the filer type
	 * @return boolean value that indicates if the file transfer was successful
	 * @throws IOException          when any I/O error
	 * @throws InterruptedException when the thread is interrupted
	 */
	public boolean downloadFile(String fromdlfilepath, String fromfilename, String todlfilepath, String dwfile)
			throws IOException, InterruptedException {
		if (!client.isConnected())
			return false;
		// Besides checking, fileExists changes the server working directory to fromdlfilepath.
		if (!fileExists(fromdlfilepath, fromfilename))
			return false;

		// With rootDir "data", todlfilepath "img" and dwfile "a.png" the target is
		// "./data/img/a.png".
		File downloadFile1 = new File("./" + rootDir + "/" + todlfilepath + "/" + dwfile);
		return retrieveFile(fromdlfilepath, fromfilename, downloadFile1);
	}

	/**
	 * Writes the server's file folder + name to the local file target; the local file is closed
	 * also when the transfer fails.
	 */
	private boolean retrieveFile(String folder, String name, File target) throws IOException {
		// Creates any missing local directories so the FileOutputStream can open the file.
		target.getParentFile().mkdirs();
		try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(target))) {
			// retrieveFile takes a name relative to the working directory, so the cwd must come first.
			client.cwd(folder);
			return client.retrieveFile(name, outputStream);
		}
	}
	/**
	 * get the file fromdlfilepath + fromfilename from the ftp server to :
	 * "/tmp/" + todlfilepath + dwfile
	 * 
	 * @param fromdlfilepath - this is the directory from where to download
	 * @param fromfilename   - this is the name of the file + file type (i.E. text.txt), from the current file name
	 * @param todlfilepath   - this is the directory inside /tmp where to download
	 * @param dwfile         - this is the new file name as well with the filer type
	 * @return boolean value that indicates if the file transfer was successful
	 * @throws IOException          when any I/O error
	 * @throws InterruptedException when the thread is interrupted
	 */
	public boolean downloadFileToTmp(String fromdlfilepath, String fromfilename, String todlfilepath, String dwfile)
			throws IOException, InterruptedException {
		if (!client.isConnected())
			return false;
		if (!fileExists(fromdlfilepath, fromfilename))
			return false;

		// With todlfilepath "cache" and dwfile "a.png" the target is "/tmp/cache/a.png".
		File downloadFile1 = new File("/" + "tmp" + "/" + todlfilepath + "/" + dwfile);
		return retrieveFile(fromdlfilepath, fromfilename, downloadFile1);
	}

	/**
	 * Takes a stream of a docomnent and copy it in a new file
	 * @param fromdlfilepath - this is the directory from where to download
	 * @param fromfilename - this is the name of the file + file type (i.E. text.txt), from the current file name
	 * @param fromfilesize - this is the size of the read buffer
	 * @param todlfilepath - this is the directory where to download
	 * @param dwFile       - this is the name of the new file
	 */
	public boolean downloadStreamFile(String fromdlfilepath, String fromfilename, int fromfilesize, String todlfilepath,
			String dwFile) throws IOException, InterruptedException {

		if (!client.isConnected())
			return false;
		if (!fileExists(fromdlfilepath, fromfilename))
			return false;

		// fileExists left the working directory at fromdlfilepath, so the name alone is the file.
		String downloadFrom = fromfilename;
		// create input and output stream handles
		InputStream inputStream = client.retrieveFileStream(downloadFrom);
		// null when the server refuses the transfer
		if (inputStream == null)
			return false;
		// There is no mkdirs here, so the local target directory must already exist.
		File downloadFile = new File("./" + rootDir + "/" + todlfilepath + "/" + dwFile);
		OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
		// set the buffer sizesize and initialize variables
		byte[] bytesArray = new byte[fromfilesize];
		int bytesRead = -1;
		try {
			// read bytes from remote stream and write to local file handle
			while ((bytesRead = inputStream.read(bytesArray)) != -1) {
				outputStream.write(bytesArray, 0, bytesRead);
			}
		} finally {
			// clean up handles
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		}

		// retrieveFileStream leaves the transfer open. completePendingCommand must finish it
		// before the client accepts another command; it is false when the server reports the
		// transfer failed.
		return client.completePendingCommand();
	}

	/**
	 * upload a file
	 * 
	 * @param localDir        - this is the local directory name of the file you
	 *                        want to upload to the ftp server
	 * @param localFileName   - this is the local file name you want to upload to
	 *                        the ftp server (inclusive file type, i.E. text.txt)
	 * @param remoteParentDir - this is the ftp server directory, to which you want
	 *                        to change from the current ftp server directory
	 * @return boolean value that indicates if the file transfer was successful
	 * @throws IOException when any I/O error
	 */
	public boolean uploadFile(String localDir, String localFileName, String remoteParentDir) throws IOException {
		// Same layout as the download: "./" + rootDir + "/" + localDir + "/" + localFileName.
		File firstLocalFile = new File("./" + rootDir + "/" + localDir + "/" + localFileName);
		// The remote file keeps the local file name.
		String firstRemoteFile = remoteParentDir + "/" + localFileName;
		InputStream inputStream = new FileInputStream(firstLocalFile);
		boolean success;
		try {
			success = client.storeFile(firstRemoteFile, inputStream);
		} finally {
			inputStream.close();
		}
		return success;
	}

	/**
	 * get an image from the ftp server
	 * 
	 * @param fromFileLocation - this is the ftp server directory that contains the
	 *                         image, you want to download
	 * @param screenName       - this is the name of the image file, you want to
	 *                         download
	 * @return this is a buffered image of the file
	 * @throws IOException          when any I/O error
	 * @throws InterruptedException when the thread is interrupted
	 */
	public BufferedImage getImageStream(String fromFileLocation, String screenName)
			throws IOException, InterruptedException {

		if (!client.isConnected())
			return null;
		if (!fileExists(fromFileLocation, screenName))
			return null;

		// The image is kept in memory only and is never written to disk.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		client.cwd(fromFileLocation);
		// A transfer that the server refuses or fails gives no image.
		if (!client.retrieveFile(screenName, stream)) {
			return null;
		}

		// ImageIO.read returns null when the bytes are not in a format it can decode.
		image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
		stream.flush();
		stream.close();
		return image;
	}

	/**
	 * this function indicate if a file already exists inside the ftp server folder
	 * 
	 * @param filepath - this is the ftp server diretory name of the file, that's
	 *                 end become verified inside the ftp server
	 * @param filename - this is the name of the file + the file type (i.E.
	 *                 text.txt) that is needed to become verified inside the ftp
	 * @return this function give a boolean value that indicate the existing of the file<br>
	 *             boolean true if if file exist<br>
	 *             boolean false if if file don't exist
	 * @throws IOException when any I/O error
	 */
	public boolean fileExists(String filepath, String filename) throws IOException {
		if (!client.isConnected())
			return false;

		// Leaves the server working directory at filepath, and the download methods depend on this
		// before calling retrieveFile.
		client.cwd(filepath);
		// Only the working directory listing is searched. A match needs an exact, case-sensitive
		// name.
		for (FTPFile filetemp : client.listFiles()) {
			if (filetemp.getName().equals(filename)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the latest modification time
	 * @param filepath - this is the ftp server diretory name of the file, that's
	 *                 end become verified inside the ftp server
	 * @param filename - this is the name of the file + the file type (i.E.
	 *                 text.txt) that is needed to become verified inside the ftp
	 * @return long number containing the latest modification time of a given file.
	 *         <br>Returns -1 if file doesn't exist.
	 * @throws IOException when any I/O error
	 */
	public long getLastModificationTime(String filepath, String filename) throws IOException {
		if (!client.isConnected())
			return -1;
		if (!fileExists(filepath, filename))
			return -1;

		// The reply is yyyyMMddHHmmss, optionally with fractional seconds (".sss"), which are
		// dropped. parseLong throws NumberFormatException if the rest is not all digits.
		// fileExists left the working directory at filepath, so the name alone is the file.
		String modificationTime = client.getModificationTime(filename);
		return Long.parseLong(modificationTime.split("\\.")[0]);
	}
}
