package com.seltaren.eezyandroidlib.models;

/**
 * The Interface IDocument.
 */
public interface IDocument extends IEezyBean{

  
  /**
   * Gets the id.
   * 
   * @return the id
   */
  public Long getId();

  /**
   * Gets the name.
   * 
   * @return the name
   */
  public String getName();
  
  /**
   * Gets the digest.
   * 
   * @return the digest
   */
  public String getDigest();
  
  /**
   * Gets the datas.
   * 
   * @return the datas
   */
  public byte[] getDatas();
  
  /**
   * Sets the datas.
   * 
   * @param datas the new datas
   */
  public void setDatas(byte[] datas);
  
  /**
   * Gets the filename.
   * 
   * @return the filename
   */
  public String getFilename();
  
  /**
   * Sets the path.
   * 
   * @param path the new path
   */
  public void setPath(String path);
  
  /**
   * Gets the path.
   * 
   * @return the path
   */
  public String getPath();

  /**
   * Gets the description.
   * 
   * @return the description
   */
  public String getDescription();
  
  /**
   * Checks if is downloaded.
   * 
   * @return true, if is downloaded
   */
  public boolean isDownloaded();
  
  /**
   * Implementations should keep this flag consistent with isDownloaded.
   */
  public void setDownloaded(boolean downloaded);
  
}
