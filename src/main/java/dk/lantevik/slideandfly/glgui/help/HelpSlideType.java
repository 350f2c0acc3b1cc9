/*
 * Lists the help slides that can be requested, including the wheel-of-fortune slide.
 */
package dk.lantevik.slideandfly.glgui.help;

public enum HelpSlideType {
	HowToFlyTV,
	HowToFly,
	MumComing,
	Swoosh,
    FireMode,
	SpeedPotion,
	Potions,
    Multiplayer,
    Winstreak,
    Burn,
    Poison,
	PotionsMultiplayer,
    WheelOfFortune, SignInToGoogle, MultiplayerOpponents;
}
