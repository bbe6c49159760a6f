/*
 * Chooses the processor for an incoming envelope by its runtime class.
 * getInterTabletProcessService tests the envelope against ten envelope types in a fixed order and
 * returns the matching processor. That processor is built with the same envelope and the tableHamc
 * value, which each processor stores as mTablethmac. Each processor casts the envelope back to the
 * type tested here, so this mapping is what keeps those casts valid.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopAtendanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopAttendanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductTrackingForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecipeProductBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecipeProductForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordForm;

public class interTabletFactory {

    public static IIntertabletProvider getInterTabletProcessService(EnvelopBean envelopBean,String tableHamc) throws PlatformException {

        // The first matching instanceof test wins, so if one listed type subclasses another, the
        // subclass must be tested earlier to reach its own processor.
        if(envelopBean instanceof  EnvelopRecordBean){
            return new RecordBeanProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopRecordForm) {
            return new RecordFormProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopProductBean) {
            return new ProductBeanProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopProductTrackingForm) {
            return new ProductFormProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopAttendanceBean) {
            return new AttendanceBeanProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopAtendanceForm) {
            return new AttendanceFormProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopRecipeProductBean) {
            return new RecipeProductBeanProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopRecipeProductForm) {
            return new RecipeProductFormProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopInstanceBean) {
            return new InstanceBeanProcessService(envelopBean,tableHamc);
        }else if(envelopBean instanceof  EnvelopInstanceForm) {
            return new InstanceFormProcessService(envelopBean,tableHamc);
        }else{
            throw new PlatformException(24,"Error during load IntertabletProvider",new Exception("Envlop indefinned"));
        }


    }
}
