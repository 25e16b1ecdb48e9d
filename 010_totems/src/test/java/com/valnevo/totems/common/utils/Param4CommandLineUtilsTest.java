package com.valnevo.totems.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.valnevo.totems.command.line.dto.IpAddressParamDTO;

import org.junit.jupiter.api.Test;

/**
 * Checks how buildIpAddressParamDTO splits a stored address text into its kinds.
 */
class Param4CommandLineUtilsTest {

    @Test
    void sortsStoredEntriesByKindAndKeepsTheNumberedForm() {
        IpAddressParamDTO dto = Param4CommandLineUtils.buildIpAddressParamDTO("0 8.8.8.8,1 1.1.1.1-1.1.1.9,2 5.5.5.0/24,6.6.0.0/255.255.0.0");
        assertThat(dto.getSingleIpArray()).containsExactly("8.8.8.8");
        assertThat(dto.getRangIpArray()).containsExactly("1.1.1.1-1.1.1.9");
        assertThat(dto.getSubnetIntIpArray()).containsExactly("5.5.5.0/24");
        assertThat(dto.getSubnetStrIpArray()).containsExactly("6.6.0.0/255.255.0.0");
        // hosts keeps each entry exactly as given, number prefix included.
        assertThat(dto.getHosts()).containsExactly("0 8.8.8.8", "1 1.1.1.1-1.1.1.9", "2 5.5.5.0/24", "6.6.0.0/255.255.0.0");
        // Blank input returns the DTO before any array is set, so hosts stays null.
        assertThat(Param4CommandLineUtils.buildIpAddressParamDTO(" ").getHosts()).isNull();
    }
}
