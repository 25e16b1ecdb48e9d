// Stand-in for the whale engine client library's port range (start..end, inclusive).
package com.valnevo.totems.whale.common.domain.obj;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PortRangePO {

    public static final PortRangePO ANY = new PortRangePO(0, 65535);

    private Integer start;
    private Integer end;

    public static PortRangePO create(Integer start, Integer end) {
        return new PortRangePO(start, end);
    }

    public static PortRangePO create(String start, String end) {
        return new PortRangePO(Integer.valueOf(start.trim()), Integer.valueOf(end.trim()));
    }

    @Override
    public String toString() {
        return start.equals(end) ? String.valueOf(start) : start + "-" + end;
    }
}
