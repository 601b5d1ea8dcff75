/*
 * Abstract base for program node services; it adds no members.
 */
package com.sollebex.cappytoolkit;

import com.ur.urcap.api.contribution.ProgramNodeService;

public abstract class CappyProgramNodeService implements ProgramNodeService {

}
