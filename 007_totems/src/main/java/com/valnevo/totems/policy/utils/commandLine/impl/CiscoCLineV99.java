package com.valnevo.totems.policy.utils.commandLine.impl;

/**
 * Cisco ASA 9.9: rules are removed the same way as on the other Cisco models, by negating the
 * rule's configuration line.
 */
public class CiscoCLineV99 extends CiscoCLine {
}
