/*
 * Holds one running process's data and sorts by process name, then by cpu time with the larger
 * value first. compareTo casts its argument, so only ProcessInfo instances can be compared.
 */
package tech.renmeto.battery.process.model;

import java.io.Serializable;

import tech.renmeto.battery.ad.RankedItem;

public class ProcessInfo extends RankedItem implements Serializable, Comparable {
    public String packageName;
    public String iconUrl;
    public String processName;//进程名
    public String appName;// 程序在应用中显示的名称
    public long memory;// 应用内存使用的大小
    public long cpu;
    public float cpuPercent;
    public int rank;
    public String description;
    public boolean visible = true;
    public String details;
    public boolean isSystemApp;
    public boolean checked;
    public String user;
    public int pid;
    public String state;
    public String threadCount;

    public int compareByNameThenCpu(ProcessInfo another) {
        // Both processName values must be non-null. Example: two entries with the same name and
        // cpu 10 and 5 give -1 for the first, so the 10 sorts ahead. Different names sort by name
        // alone.
        if (this.processName.compareTo(another.processName) == 0) {
            if (cpu < another.cpu) {
                return 1;
            } else if (cpu ==another.cpu) {
                return 0;
            } else {
                return -1;
            }
        }
        return this.processName.compareTo(another.processName);
    }

    @Override
    public int compareTo(Object another) {
        return compareByNameThenCpu((ProcessInfo) another);
    }

    @Override
    public String toString() {
        // Memory is divided by 1024*1000 and shown with an M suffix.
        return "processName: "+processName+", appName: "+appName+
                ", memory : "+memory*1.0f/(1024*1000)+
                "M,cpu="+cpu;
    }
}
