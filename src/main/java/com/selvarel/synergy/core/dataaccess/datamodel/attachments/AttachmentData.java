package com.selvarel.synergy.core.dataaccess.datamodel.attachments;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;

import java.io.File;

/**
 * Use this class to get data about an attachment that can not be retrieved from
 * an {@link AttachmentListData} object.
 *
 */
public class AttachmentData extends BaseDataModel {

  /**
   * The file and the extension are set separately. Nothing here derives the extension from the
   * file's name, so callers must keep the two consistent.
   */
  private File file;
  private String fileExtension;

  /**
   * Returns a file.
   *
   * @return the file
   */
  public File getFile()
  {
    return this.file;
  }

  /**
   * Returns the file extension
   *
   * @return the file extension
   */
  public String getFileExtension() {
      return fileExtension;
  }

  /**
   * Set the file
   *
   * @param file the file to set
   */
  public void setFile(File file) {
    this.file = file;
  }

  /**
   * Set the file extension
   *
   * @param fileExtension file extension
   */
  public void setFileExtension(String fileExtension) {
      this.fileExtension = fileExtension;
  }
}
