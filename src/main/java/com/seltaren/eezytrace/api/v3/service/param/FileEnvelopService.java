/*
 * Stores the file records of an init-or-update envelope and keeps each stored File reachable by
 * its server id. save walks the envelope's file beans and hands each one to saveFile, which finds
 * or creates the File, copies the bean into it, assigns a tablet and writes it. The result then
 * goes into fileMap. InstanceEnvelopService reads that map through getFileMap and throws when a
 * file is absent from it, so this save must run first.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.FileEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.File;

import java.util.HashMap;
import java.util.Map;

public class FileEnvelopService extends AbstractParamBeanService<FileEnvelopBean> {


    /**
     * Keyed by the bean's idOnServer; when a server id repeats, the map keeps the File saved last.
     */
    private Map<Long, File> fileMap;


    public FileEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdate) {
        super(initOrUpdateService, initOrUpdate.getFileEnvelopBean());
        this.fileMap = new HashMap<>();

    }


    @Override
    public void save() throws PlatformException {

        if (data != null && data.getFileParamBeans() != null && !data.getFileParamBeans().isEmpty()) {

            File file;
            for (FileBean fileParam : data.getFileParamBeans()) {

                file = saveFile(fileParam);

                this.fileMap.put(fileParam.getIdOnServer(), file);

            }

        }


    }

    public Map<Long, File> getFileMap() {
        return fileMap;
    }


    public File saveFile(FileBean fileParamBean) throws PlatformException {

        // The lookup goes by server id, so a file already stored locally is updated rather than
        // stored a second time.
        File file = FileDAO.getInstance().findByIdOnServer(fileParamBean.getIdOnServer());

        if (file == null) {
            file = new File();
        }


        fileParamBean.update(file);

        // A tablet id in the bean wins; without one the file is tied to the session's current
        // tablet.
        if(fileParamBean.getTablet() != null){
            file.setTablet(TabletDAO.getInstance().findById(fileParamBean.getTablet()));
        }else {
            file.setTablet(SessionApplication.getInstance().getTablet());
        }

        // These are set after update, so they hold whatever value the bean carried.
        file.setToDownloadFromServer(true);
        file.setDownloaded(true);


        FileDAO.getInstance().createOrUpdate(file);

        return file;
    }


}
