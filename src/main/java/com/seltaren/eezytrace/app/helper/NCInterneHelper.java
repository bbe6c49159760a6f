/*
 * Manages up to three photos attached to an NCInterne record, each photo stored both as a file on
 * disk and as a File row in the database. Saving fills the first empty slot among file1, file2 and
 * file3, writes the bytes, records hash, name, path and MIME type, then saves the record with the
 * acting user. The tags "photo1" to "photo3" name the slots and are shared by
 * getTagNcInternePhoto, deletePhotoNCInterne and getPhotoInPhotoViewNCInterne. Deletion runs the
 * database steps inside an ORMLite transaction.
 */
package com.seltaren.eezytrace.app.helper;

import android.webkit.MimeTypeMap;

import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.google.common.io.Files;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class NCInterneHelper {
	private static final Logger mLogger = Logger.getLogger(NCInterneHelper.class);

	/**
	 * Sets the user and saves the record; a DatabaseException is only logged, so the caller gets
	 * the same object back whether or not the save succeeded.
	 */
	public static NCInterne updateNCInterne(NCInterne ncInterne, User user){
		try {
			ncInterne.setUser(user);
			NCInterneDAO.getInstance().createOrUpdate(ncInterne);
		} catch (DatabaseException e) {
			mLogger.error("error during update ncInterne",e);
		}
		return ncInterne;
	}


	/**
	 * Null data does nothing and saves nothing. If all three slots are already filled, no file is
	 * written, but the record is still saved with the user.
	 */
	public static NCInterne savePhotoNCInterne(byte[] data, String imageName,
											   Tablet tablet, NCInterne nCInterne, User user) throws PlatformException {
		if (data!=null) {
			if (nCInterne.getFile1()==null) {
				String fileName = null;
				// Slot names follow the pattern "ncInterne_<uuid>_N.jpg", with N being the slot
				// number, so each slot of a record has its own file name.
				fileName = "ncInterne_"+nCInterne.getUuid();
				nCInterne.setFile1(createDataFileNcInterne(fileName+"_1.jpg",
						data, imageName, tablet));
			} else if (nCInterne.getFile2()==null) {
				String fileName = null;
				fileName = "ncInterne_"+nCInterne.getUuid();
				nCInterne.setFile2(createDataFileNcInterne(fileName+"_2.jpg",
						data, imageName, tablet));
			} else if (nCInterne.getFile3()==null) {
				String fileName = null;
				fileName = "ncInterne_"+nCInterne.getUuid();
				nCInterne.setFile3(createDataFileNcInterne(fileName+"_3.jpg",
						data, imageName, tablet));
			}
			updateNCInterne(nCInterne, user);
		}
		return nCInterne;
	}

	/**
	 * Counts the filled slots, from 0 to 3; a null record gives 0.
	 */
	public static int getSizePhotoNCInterne(NCInterne ncInterne){
		int i = 0;
		if(ncInterne != null){
			if(ncInterne.getFile1() != null){
				i++;
			}
			if(ncInterne.getFile2() != null){
				i++;
			}
			if(ncInterne.getFile3() != null){
				i++;
			}
		}

		return i;
	}

	/**
	 * Filled slots are packed in slot order, so positions shift when a slot is empty. For example,
	 * with file2 null, file3 ends up at index 1.
	 */
	public static ArrayList<File> getListPhotoNcInterne(NCInterne ncInterne){
		ArrayList<File> lstPhoto = new ArrayList<File>();

		if(ncInterne.getFile1() != null){
			lstPhoto.add(ncInterne.getFile1());
		}
		if(ncInterne.getFile2() != null){
			lstPhoto.add(ncInterne.getFile2());
		}
		if(ncInterne.getFile3() != null){
			lstPhoto.add(ncInterne.getFile3());
		}

		return lstPhoto;

	}

	/**
	 * Linear search by file name over a list such as the one from getListPhotoNcInterne; returns
	 * the first match, or -1 when nothing matches.
	 */
	public static int getIndexCurrentRecordNcInterne(ArrayList<File> lstPhoto, String namePhoto){
		for(int i = 0 ; i < lstPhoto.size(); i++){
			if(namePhoto.equals(lstPhoto.get(i).getName())){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares with File.equals against each slot in order and returns the tag that
	 * deletePhotoNCInterne and getPhotoInPhotoViewNCInterne expect, or null when no slot matches.
	 */
	public static String getTagNcInternePhoto(File fileRecord, NCInterne ncInterne) {

		if (ncInterne.getFile1()!=null&&ncInterne.getFile1().equals(fileRecord)) {
			return "photo1";
		} else if (ncInterne.getFile2()!=null&&ncInterne.getFile2().equals(fileRecord)) {
			return "photo2";
		} else if (ncInterne.getFile3()!=null&&ncInterne.getFile3().equals(fileRecord)) {
			return "photo3";
		}
		return null;
	}

	/**
	 * A null tag returns the record untouched. An unknown tag, or a slot whose File row is not
	 * found, clears nothing, but the record is still saved with the user.
	 */
	public static NCInterne deletePhotoNCInterne(final String tag, final NCInterne ncInterne, final User user) throws PlatformException {
		if (tag!=null) {
			try {
				TransactionManager.callInTransaction(
				DatabaseManager.getInstance().getHelper().getConnectionSource(),
				new Callable<NCInterne>() {
					public NCInterne call() throws Exception {
						if ("photo1".equals(tag)) {
							// The row is looked up again by its tablet id so that the stored path
							// and internal-storage flag are used for the disk delete.
							File file = FileDAO.getInstance().findById(ncInterne.getFile1().getIdOnTablet());
							if(file != null){
								FileHelper.deleteDataFile(file.getPath(), file.isInInternalApp());

								FileDAO.getInstance().delete(file);
								ncInterne.setFile1(null);
							}
						} else if ("photo2".equals(tag)) {
							File file = FileDAO.getInstance().findById(ncInterne.getFile2().getIdOnTablet());
							if(file != null){
								FileHelper.deleteDataFile(file.getPath(), file.isInInternalApp());
								FileDAO.getInstance().delete(file);
								ncInterne.setFile2(null);
							}
						} else if ("photo3".equals(tag)) {
							File file = FileDAO.getInstance().findById(ncInterne.getFile3().getIdOnTablet());
							if(file != null){
								FileHelper.deleteDataFile(file.getPath(), file.isInInternalApp());
								FileDAO.getInstance().delete(file);
								ncInterne.setFile3(null);
							}
						}
						ncInterne.setUser(user);
						NCInterneDAO.getInstance().createOrUpdate(ncInterne);
						return ncInterne;
					}
				});
			} catch (SQLException e) {
				// An SQLException from the transaction is rethrown as a DatabaseException.
				throw new DatabaseException(21, "Error during delete file of ncInterne", e);
			}
		}
		return ncInterne;
	}

	/**
	 * Returns the File row for the tagged slot; a null or unknown tag gives null.
	 */
	public static File getPhotoInPhotoViewNCInterne(String tag, NCInterne ncInterne) throws DatabaseException {
		if (tag!=null) {
			if ("photo1".equals(tag)) {
				return FileDAO.getInstance().findById(ncInterne.getFile1().getIdOnTablet());
			} else if ("photo2".equals(tag)) {
				return FileDAO.getInstance().findById(ncInterne.getFile2().getIdOnTablet());
			} else if ("photo3".equals(tag)) {
				return FileDAO.getInstance().findById(ncInterne.getFile3().getIdOnTablet());
			}
		}
		return null;
	}

	/**
	 * The file is written under "/<imageName>/<name>" in app data, then read back to hash it, so
	 * the hash covers the bytes as stored.
	 */
	public static File createDataFileNcInterne(String name, byte[] data, String imageName, Tablet tablet) throws PlatformException {
		try {

			String pathFile = "/"+imageName+"/"+name;
			Files.write(data, FileHelper.createDataFile(pathFile, true));
			File fileRecord = new File();
			java.io.File file = FileHelper.getDataFile(pathFile, true);
			fileRecord.setHash(HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_SHA2, file));
			fileRecord.setName(file.getName());
			fileRecord.setPath(pathFile);
			fileRecord.setTablet(tablet);
			fileRecord.setType(EnumTypeFile.NC_INTERNE_PHOTO);
			// The MIME type comes from the extension. For the names built in savePhotoNCInterne
			// the extension is "jpg", which Android's MimeTypeMap maps to image/jpeg.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Files.getFileExtension(file.getName()));
			fileRecord.setMimeType(mimeType);
			FileDAO.getInstance().createOrUpdate(fileRecord);

			return fileRecord;
		} catch (IOException e) {
			// A write or hash IOException becomes a PlatformException; the File row is only
			// created if every earlier step succeeded.
			throw new PlatformException(80, "Error during read data.", e);
		}
	}
}
