/*
 * Declares a final class whose only members are public static final int constants, one for each
 * named text appearance, theme and widget style, with no declared methods, no state and no call
 * order to respect. Each value is a compile-time constant, so a class that reads a field gets the
 * number copied into its own class file when it compiles. A changed value here reaches a caller
 * only after that caller is recompiled. Fields are declared in name order, while the values climb
 * in a separate order, so neither order can be read off the other.
 */
package app.resource;

/**
 * Declared final and holding only static fields, so its fields are read as
 * ReplyInputHolder.Theme_Leanback without an instance. Because each field is a constant variable,
 * it may also serve as a case label in a switch.
 */
public final class ReplyInputHolder {
  /**
   * The ten TextAppearance_Compat_Notification fields take the consecutive values 2132017870
   * through 2132017879, in the same order as they are declared.
   */
  public static final int TextAppearance_Compat_Notification = 2132017870;
  
  public static final int TextAppearance_Compat_Notification_Info = 2132017871;
  
  public static final int TextAppearance_Compat_Notification_Info_Media = 2132017872;
  
  public static final int TextAppearance_Compat_Notification_Line2 = 2132017873;
  
  public static final int TextAppearance_Compat_Notification_Line2_Media = 2132017874;
  
  public static final int TextAppearance_Compat_Notification_Media = 2132017875;
  
  public static final int TextAppearance_Compat_Notification_Time = 2132017876;
  
  public static final int TextAppearance_Compat_Notification_Time_Media = 2132017877;
  
  public static final int TextAppearance_Compat_Notification_Title = 2132017878;
  
  public static final int TextAppearance_Compat_Notification_Title_Media = 2132017879;
  
  /**
   * Values in this group run from 2132017888 up to 2132017910 in declaration order, with one
   * exception. TextAppearance_LeanbackBase is declared second because 'B' sorts before '_', but it
   * takes 2132017911, one past the last value of the group.
   */
  public static final int TextAppearance_Leanback = 2132017888;
  
  public static final int TextAppearance_LeanbackBase = 2132017911;
  
  public static final int TextAppearance_Leanback_DetailsActionButton = 2132017889;
  
  public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2132017890;
  
  public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2132017891;
  
  public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2132017892;
  
  public static final int TextAppearance_Leanback_ErrorMessage = 2132017893;
  
  public static final int TextAppearance_Leanback_Header = 2132017894;
  
  public static final int TextAppearance_Leanback_Header_Section = 2132017895;
  
  public static final int TextAppearance_Leanback_ImageCardView = 2132017896;
  
  public static final int TextAppearance_Leanback_ImageCardView_Content = 2132017897;
  
  public static final int TextAppearance_Leanback_ImageCardView_Title = 2132017898;
  
  public static final int TextAppearance_Leanback_PlaybackControlLabel = 2132017899;
  
  public static final int TextAppearance_Leanback_PlaybackControlsTime = 2132017900;
  
  public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2132017901;
  
  public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2132017902;
  
  public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2132017903;
  
  public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2132017904;
  
  public static final int TextAppearance_Leanback_Row_Header = 2132017905;
  
  public static final int TextAppearance_Leanback_Row_Header_Description = 2132017906;
  
  public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2132017907;
  
  public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2132017908;
  
  public static final int TextAppearance_Leanback_SearchTextEdit = 2132017909;
  
  public static final int TextAppearance_Leanback_Title = 2132017910;
  
  /**
   * Theme values span 2132017969 to 2132017979 with no repeats. As with the text appearances,
   * Theme_LeanbackBase is declared second but takes the top value, 2132017979.
   */
  public static final int Theme_Leanback = 2132017969;
  
  public static final int Theme_LeanbackBase = 2132017979;
  
  public static final int Theme_Leanback_Browse = 2132017970;
  
  public static final int Theme_Leanback_Details = 2132017971;
  
  public static final int Theme_Leanback_Details_NoSharedElementTransition = 2132017972;
  
  public static final int Theme_Leanback_GuidedStep = 2132017973;
  
  /**
   * Here value order differs from declaration order. GuidedStep is 2132017973, and the two Half
   * fields below take 2132017974 and 2132017975. GuidedStepBase is declared before them but takes
   * 2132017976, so code must not assume that a later field holds a larger value.
   */
  public static final int Theme_Leanback_GuidedStepBase = 2132017976;
  
  public static final int Theme_Leanback_GuidedStep_Half = 2132017974;
  
  public static final int Theme_Leanback_GuidedStep_HalfBase = 2132017975;
  
  public static final int Theme_Leanback_Onboarding = 2132017977;
  
  public static final int Theme_Leanback_VerticalGrid = 2132017978;
  
  /**
   * The two Widget_Compat fields are consecutive, 2132018144 and 2132018145, and sit below the
   * Widget_Leanback range, which starts at 2132018156.
   */
  public static final int Widget_Compat_NotificationActionContainer = 2132018144;
  
  public static final int Widget_Compat_NotificationActionText = 2132018145;
  
  /**
   * Widget_Leanback is the lowest of its group at 2132018156, and Widget_LeanbackBase is the
   * highest at 2132018231. The 74 fields declared between them fill every value from 2132018157 to
   * 2132018230 exactly once.
   */
  public static final int Widget_Leanback = 2132018156;
  
  public static final int Widget_LeanbackBase = 2132018231;
  
  public static final int Widget_Leanback_BaseCardViewStyle = 2132018157;
  
  public static final int Widget_Leanback_DetailsActionButtonStyle = 2132018158;
  
  public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2132018159;
  
  public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2132018160;
  
  public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2132018161;
  
  public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2132018162;
  
  public static final int Widget_Leanback_ErrorMessageStyle = 2132018163;
  
  public static final int Widget_Leanback_GridItems = 2132018164;
  
  public static final int Widget_Leanback_GridItems_VerticalGridView = 2132018165;
  
  public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2132018166;
  
  public static final int Widget_Leanback_GuidanceContainerStyle = 2132018167;
  
  public static final int Widget_Leanback_GuidanceDescriptionStyle = 2132018168;
  
  public static final int Widget_Leanback_GuidanceIconStyle = 2132018169;
  
  public static final int Widget_Leanback_GuidanceTitleStyle = 2132018170;
  
  public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2132018171;
  
  public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2132018172;
  
  public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2132018173;
  
  public static final int Widget_Leanback_GuidedActionItemContentStyle = 2132018174;
  
  public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2132018175;
  
  public static final int Widget_Leanback_GuidedActionItemIconStyle = 2132018176;
  
  public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2132018177;
  
  public static final int Widget_Leanback_GuidedActionsContainerStyle = 2132018178;
  
  public static final int Widget_Leanback_GuidedActionsListStyle = 2132018179;
  
  public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2132018180;
  
  public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2132018181;
  
  public static final int Widget_Leanback_GuidedSubActionsListStyle = 2132018182;
  
  public static final int Widget_Leanback_Header = 2132018183;
  
  public static final int Widget_Leanback_Header_Section = 2132018184;
  
  public static final int Widget_Leanback_Headers = 2132018185;
  
  public static final int Widget_Leanback_Headers_VerticalGridView = 2132018186;
  
  public static final int Widget_Leanback_ImageCardView = 2132018187;
  
  /**
   * ImageCardViewStyle is declared before the ImageCardView_ fields because 'S' sorts before '_'.
   * Its value, 2132018193, still comes after theirs, which run from 2132018188 to 2132018192.
   */
  public static final int Widget_Leanback_ImageCardViewStyle = 2132018193;
  
  public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2132018188;
  
  public static final int Widget_Leanback_ImageCardView_ContentStyle = 2132018189;
  
  public static final int Widget_Leanback_ImageCardView_ImageStyle = 2132018190;
  
  public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2132018191;
  
  public static final int Widget_Leanback_ImageCardView_TitleStyle = 2132018192;
  
  public static final int Widget_Leanback_OnboardingDescriptionStyle = 2132018194;
  
  public static final int Widget_Leanback_OnboardingHeaderStyle = 2132018195;
  
  public static final int Widget_Leanback_OnboardingLogoStyle = 2132018196;
  
  public static final int Widget_Leanback_OnboardingMainIconStyle = 2132018197;
  
  public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2132018198;
  
  public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2132018199;
  
  public static final int Widget_Leanback_OnboardingStartButtonStyle = 2132018200;
  
  public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2132018201;
  
  public static final int Widget_Leanback_OnboardingTitleStyle = 2132018202;
  
  public static final int Widget_Leanback_PlaybackControlLabelStyle = 2132018203;
  
  public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2132018204;
  
  public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2132018205;
  
  public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2132018206;
  
  public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2132018207;
  
  public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2132018208;
  
  public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2132018209;
  
  public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2132018210;
  
  public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2132018211;
  
  public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2132018212;
  
  public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2132018213;
  
  public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2132018214;
  
  public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2132018215;
  
  public static final int Widget_Leanback_PlaybackRow = 2132018216;
  
  public static final int Widget_Leanback_Row = 2132018217;
  
  public static final int Widget_Leanback_Row_Header = 2132018218;
  
  /**
   * HeaderDock (2132018220) is declared ahead of Row_Header_Description (2132018219), another
   * place where declaration order and value order swap.
   */
  public static final int Widget_Leanback_Row_HeaderDock = 2132018220;
  
  public static final int Widget_Leanback_Row_Header_Description = 2132018219;
  
  public static final int Widget_Leanback_Row_HorizontalGridView = 2132018221;
  
  public static final int Widget_Leanback_Row_HoverCardDescription = 2132018222;
  
  public static final int Widget_Leanback_Row_HoverCardTitle = 2132018223;
  
  public static final int Widget_Leanback_Rows = 2132018224;
  
  public static final int Widget_Leanback_Rows_VerticalGridView = 2132018225;
  
  public static final int Widget_Leanback_SearchOrbViewStyle = 2132018226;
  
  public static final int Widget_Leanback_Title = 2132018227;
  
  /**
   * TitleView takes 2132018230, after Title_Icon and Title_Text at 2132018228 and 2132018229,
   * although it is declared before both of them.
   */
  public static final int Widget_Leanback_TitleView = 2132018230;
  
  public static final int Widget_Leanback_Title_Icon = 2132018228;
  
  public static final int Widget_Leanback_Title_Text = 2132018229;
  
  /**
   * Widget_Support_CoordinatorLayout stands apart at 2132018270, the largest value in the class.
   */
  public static final int Widget_Support_CoordinatorLayout = 2132018270;
}
