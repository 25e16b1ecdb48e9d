/*
 * Extends the stored VMware SDN rule with display strings for creation and export time. Both are
 * formatted as "yyyy-MM-dd HH:mm:ss" by one SimpleDateFormat per instance. That formatter is
 * marked @Transient, so Spring Data mapping skips it.
 */
package com.valnevo.totems.vmsdn.vmware.po;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;

import org.springframework.data.annotation.Transient;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VmwareSdnRulePo extends SdnVmwareRule {
    String exportTime;
    String createTime;
    @Transient
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public VmwareSdnRulePo() {
    }

    public String getCreateTime(){
        // Reads the inherited _create_time as epoch milliseconds and renders it in the JVM default
        // time zone. For example, 0 gives 1970-01-01 00:00:00 under UTC.
        return sdf.format(new Date(this._create_time));
    }

    public String getExportTime(){
        // Formats the current clock on each call, so two calls can return different strings.
        return sdf.format(new Date());
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the parent's equality and adds no checks of its own.
        return super.equals(obj);
    }

    public SimpleDateFormat getSdf() {
        return sdf;
    }

    public void setExportTime(String exportTime) {
        this.exportTime = exportTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSdf(SimpleDateFormat sdf) {
        this.sdf = sdf;
    }

    @Override
    public String toString() {
        // Goes through the getters, so the printed exportTime is the time of printing.
        return "VmwareSdnRulePo(exportTime=" + this.getExportTime() + ", createTime=" + this.getCreateTime() + ", sdf=" + this.getSdf() + ")";
    }
}
