// Stand-in for the whale engine client library's IP protocol number range (start..end, inclusive).
package com.valnevo.totems.whale.common.domain.obj;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProtocolRangePO {

    public static final ProtocolRangePO ANY = new ProtocolRangePO(0, 255);
    public static final ProtocolRangePO ICMP = new ProtocolRangePO(1, 1);
    public static final ProtocolRangePO TCP = new ProtocolRangePO(6, 6);
    public static final ProtocolRangePO UDP = new ProtocolRangePO(17, 17);

    private Integer start;
    private Integer end;

    public static ProtocolRangePO create(Integer start, Integer end) {
        return new ProtocolRangePO(start, end);
    }

    public static ProtocolRangePO create(String start, String end) {
        return new ProtocolRangePO(Integer.valueOf(start.trim()), Integer.valueOf(end.trim()));
    }

    @Override
    public String toString() {
        return start.equals(end) ? String.valueOf(start) : start + "-" + end;
    }
}
