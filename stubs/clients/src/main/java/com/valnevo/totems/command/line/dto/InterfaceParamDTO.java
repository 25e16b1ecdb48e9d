// Stand-in for the command-line generator library (com.valnevo.totems.command.line): an interface parameter.
package com.valnevo.totems.command.line.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class InterfaceParamDTO {
    private String name;
}
