package com.valnevo.totems.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/** The port-range rule the policy lookup turns services into whale port ranges with. */
class PortUtilsTest {

    @Test
    void aRangeIsTwoPortsJoinedByAHyphen() {
        assertThat(PortUtils.isPortRange("80-90")).isTrue();
        assertThat(PortUtils.getStartPort("80-90")).isEqualTo("80");
        assertThat(PortUtils.getEndPort(" 80-90 ")).isEqualTo("90");
        assertThat(PortUtils.isPortRange("80")).isFalse();
        assertThat(PortUtils.isPortRange("80-70000")).isFalse();
        assertThat(PortUtils.isPortRange("a-b")).isFalse();
    }
}
