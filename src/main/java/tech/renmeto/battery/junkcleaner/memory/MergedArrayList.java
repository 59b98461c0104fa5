package tech.renmeto.battery.junkcleaner.memory;

import java.util.ArrayList;

public class MergedArrayList extends ArrayList<CleanProcessInfo> {
    private static final long serialVersionUID = 1L;

    // An entry equal to one already in the list adds its memory to that one instead of being appended
    @Override
    public boolean add(CleanProcessInfo info) {
        // The first equal entry absorbs the memory; the passed object itself is never stored in
        // that case.
        for (int i = 0; i < super.size(); i++) {
            CleanProcessInfo tempInfo = super.get(i);
            if (info.equals(tempInfo)) {
                tempInfo.memory += info.memory;
                return true;
            }
        }
        return super.add(info);
    }
}
