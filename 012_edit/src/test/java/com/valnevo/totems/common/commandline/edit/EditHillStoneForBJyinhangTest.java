/*
 * Checks the generator's exact text for the example CmdDTO: a whole rule ending in a top move,
 * then the merge path.
 */
package com.valnevo.totems.common.commandline.edit;

import static org.assertj.core.api.Assertions.assertThat;

import com.valnevo.totems.common.dto.commandline.CommandlineDTO;
import com.valnevo.totems.common.dto.commandline.EditCommandlineDTO;
import org.junit.jupiter.api.Test;

class EditHillStoneForBJyinhangTest {

    private final EditHillStoneForBJyinhang generator = new EditHillStoneForBJyinhang();

    @Test
    void generatesANewRuleFromTheCmdDto() {
        assertThat(generator.generate(EditHillStoneExample.policy())).isEqualTo("configure\n"
                + "rule name \"ticket-1024\"\naction permit\nsrc-zone any\ndst-zone any\n"
                + "src-ip 10.1.1.5/32\nsrc-ip 10.1.2.0/24\ndst-range 192.168.8.1 192.168.8.9\n"
                + "service tcp dst-port 443\nexit\nrule move \"ticket-1024\" top\n");
    }

    @Test
    void aMergeTargetIsEditedUnlessCreationIsForced() {
        EditCommandlineDTO dto = generator.createPartEditDTO(EditHillStoneExample.policy());
        dto.setMergeDTO(new CommandlineDTO());
        dto.setMergeProperty("dst");
        // With a merge target and no forced creation, composite returns null.
        assertThat(generator.composite(dto)).isNull();

        // Forcing creation writes only the dst lines, inside the vs1 virtual system, with no move.
        dto.setMustCreateFlag(true);
        dto.setVsys(true);
        dto.setVsysName("vs1");
        dto.setMoveSeatEnum(null);
        assertThat(generator.composite(dto)).isEqualTo("enter-vsys vs1\nconfigure\n"
                + "rule name \"ticket-1024\"\ndst-range 192.168.8.1 192.168.8.9\nexit\n");
    }
}
