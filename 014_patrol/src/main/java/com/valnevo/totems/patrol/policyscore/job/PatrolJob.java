/*
 * Runnable Spring bean that starts a risk check only when the cache has no entry under the key
 * "00IS_START_FLAG", then prints the current time.
 */
package com.valnevo.totems.patrol.policyscore.job;

import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.policyscore.service.CheckRiskService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PatrolJob implements Runnable{

    @Autowired
    private CheckRiskService checkRiskService;

    @Override
    public void run() {
        Boolean aBoolean = (Boolean)EHCacheUtil.get("00" + "IS_START_FLAG");
        // A cached flag of either true or false skips the check; only a missing entry starts one.
        // The timestamp is printed in both cases.
        if (aBoolean==null){
            checkRiskService.addCheckRisk(1,0,"00",1,null,null);
        }
        System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
