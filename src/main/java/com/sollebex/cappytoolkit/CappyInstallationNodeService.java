/*
 * Abstract base for installation node services; it adds no members.
 */
package com.sollebex.cappytoolkit;

import com.ur.urcap.api.contribution.InstallationNodeService;

public abstract class CappyInstallationNodeService implements InstallationNodeService {

}
