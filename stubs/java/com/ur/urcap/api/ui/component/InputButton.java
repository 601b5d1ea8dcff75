// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.ui.component;

public class InputButton extends TextComponent {
}
