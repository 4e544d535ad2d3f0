package gemini;

// Static game text: name tables, dialogue lines, menu labels and message fragments.
public final class GameState {

    // Given names and surnames, one row per group of origin.
    public static String[][] personNames = {{"\u827e\u9ed8", "\u6069\u5e0c", "\u6770\u7f57", "\u5361\u91cc\u7ef4",
            "\u6b27\u5c3c", "\u6cf0\u65af\u6258", "\u7ef4\u5229", "\u963f\u9ed8\u5c14", "\u5df4\u83b1\u65af",
            "\u5f17\u660e", "\u7518\u65af\u987f", "\u9a6c\u514b\u897f\u65af", "\u5c3c\u5c14", "\u5e15\u76ae\u9686",
            "\u66fc\u8bfa", "\u5965\u4e01", "\u745e\u9053\u592b", "\u897f\u4f2f\u7279", "\u54c8\u7279\u66fc",
            "\u90dd\u601d\u7279", "\u6c83\u514b", "\u5b89\u5c3c\u5965", "\u4e39\u7279", "\u8d39\u8fea\u8bfa",
            "\u76d6\u7ef4\u8bfa", "\u66fc\u5229\u5965", "\u5965\u65af\u8bfa", "\u5e15\u62c9\u65af\u591a",
            "\u54c8\u74e6\u4e39", "\u5965\u5fb7", "\u5965\u5fb7\u66fc", "\u7f57\u5c14\u5fb7", "\u65af\u6c83\u745e",
            "\u6c83\u683c", "\u6606\u7eb3\u7279", "\u683c\u9c81\u65af", "\u6d77\u5fb7", "\u7eb3\u8bfa",
            "\u74e6\u4f26\u897f\u83ab", "\u7ef4\u745e\u6258", "\u7f57\u683c\u91cc\u5965", "\u6cf0\u8fea",
            "\u827e\u7d22", "\u574e\u8d1d\u5c14", "\u51ef\u6797\u6069", "\u4f0a\u83b1\u5c14", "\u4f5b\u4f2f\u65af",
            "\u80af\u8fea\u6839", "\u66fc\u683c", "\u535a\u591a\u95e8\u7f57", "\u9c8d\u5229\u74e6",
            "\u8d39\u5fb7\u5c14", "\u8bfa\u7ef4\u6b27", "\u521a\u8428\u7f57", "\u7f57\u5409\u91cc\u5965",
            "\u9a6c\u5361\u91cc\u5965", "\u827e\u7f57\u592b", "\u51ef\u8fea\u5c14", "\u5965\u74e6", "\u65af\u5766",
            "\u65af\u7279\u5c14", "\u6258\u51ef\u5c14", "\u7279\u74e6\u5fb7"},
            {"\u963f\u91cc\u59c6", "\u5df4\u65af\u5c14", "\u83f2\u8fea\u6b27", "\u6cd5\u4f0a\u5179",
            "\u8d5b\u4f0a\u65af", "\u54c8\u57fa\u59c6", "\u80e1\u65af\u5c3c", "\u4f0a\u66fc\u59c6", "\u8d3e\u6cd5",
            "\u5361\u7c73\u5c14", "\u739b\u54c8", "\u7a46\u65af\u5854\u6cd5", "\u7eb3\u57fa", "\u745e\u54c8\u7c73",
            "\u9c81\u8428\u5c14", "\u8428\u91cc\u59c6", "\u6c99\u8fea", "\u8428\u5c14\u5766", "\u5854\u54c8\u7c73",
            "\u4e4c\u65af\u66fc", "\u74e6\u54c8\u5fb7"},
            {"\u738b", "\u9a6c", "\u5f20", "\u5218", "\u90d1", "\u9c8d", "\u5510", "\u674e", "\u5b8b", "\u949f",
            "\u8881"},
            {"\u4e95\u4e0a", "\u7530\u4e2d", "\u677e\u4e0b", "\u6e21\u8fb9", "\u5c71\u53e3", "\u7af9\u4e0b",
            "\u8fd1\u85e4"}};
    /**
     * No initializer, so this stays null until some code assigns it. Read it only after that
     * assignment.
     */
    public static byte[] rawBytes;
    /**
     * Every field here is public, static and not final. Assigning a new value changes the text for
     * every later reader, and the arrays can be edited element by element too.
     */
    public static String tavernWelcome = "\u6765\u4e86\uff0c\u5148\u751f\u4eec\uff01";
    /**
     * Meant to be joined as recognitionPrefix + name + backFromSeaSuffix. The suffix starts with a
     * full-width comma (U+FF0C), so the joined text needs no separator.
     */
    public static String recognitionPrefix = "\u539f\u6765\u662f";
    public static String backFromSeaSuffix = "\uff0c\u521a\u51fa\u6d77\u56de\u6765\u5417\uff1f";
    public static String noFamousBarmaidMessage = "\u6211\u4eec\u8fd9\u91cc\u6ca1\u6709\u4ec0\u4e48\u77e5\u540d\u7684\u9152\u5427\u5973\uff0c\u5230\u5927\u57ce\u5e02\u627e\u627e\u5427\uff01";
    /**
     * Followed by a name, and closed with exclamationMark.
     */
    public static String barmaidIntroPrefix = "\u60a8\u597d\uff01\u6211\u53eb";
    public static String exclamationMark = "\uff01";
    public static String inviteDrinkLabel = "\u5148\u751f\uff0c\u8bf7\u559d\u9152\uff01";
    public static String sirLabel = "\u5148\u751f";
    /**
     * Like the next suffix, this starts with its own full-width comma, so it attaches directly
     * after a name.
     */
    public static String thoughtYouForgotSuffix = "\uff0c\u6211\u8fd8\u4ee5\u4e3a\u60a8\u4e0d\u6765\u627e\u6211\u4e86\u5462\uff01";
    public static String gladToSeeYouSuffix = "\uff0c\u89c1\u5230\u4f60\u771f\u9ad8\u5174\uff01";
    /**
     * Twelve lines, so valid indices run 0 to 11. A random pick must be bounded by
     * barmaidChatLines.length, not by a fixed count.
     */
    public static String[] barmaidChatLines = {"\u522b\u5c3d\u8bf4\u65e0\u804a\u7684\uff0c\u6765\uff01\u559d\u9152\uff01",
            "\u518d\u6765\u4e00\u676f\u5427\uff1f",
            "\u822a\u6d77\uff1f\u6211\u53ef\u6ca1\u4ec0\u4e48\u5174\u8da3\u3002",
            "\u660e\u5929\u53c8\u8981\u51fa\u6d77\u4e86\u5417\uff1f",
            "\u5927\u6d77\u53e6\u4e00\u8fb9\u7684\u4eba\u957f\u4ec0\u4e48\u6837\u5b50\uff1f",
            "\u563b\u563b\uff0c\u6d77\u4e0a\u6709\u8fd9\u4e48\u591a\u8da3\u95fb\u5440\uff1f",
            "\u4f60\u7adf\u7136\u53bb\u8fc7\u90a3\u4e48\u591a\u5730\u65b9\uff0c\u597d\u7fa1\u6155\u3002",
            "\u542c\u8bf4\u5728\u9065\u8fdc\u7684\u4e1c\u65b9\uff0c\u904d\u5730\u90fd\u662f\u9ec4\u91d1\uff0c\u771f\u7684\u5417\uff1f",
            "\u8981\u662f\u80fd\u548c\u4f60\u4e00\u8d77\u53bb\u822a\u6d77\u5c31\u597d\u4e86\u3002",
            "\u4f60\u6234\u8239\u957f\u5e3d\u7684\u6837\u5b50\u597d\u5e05\uff01",
            "\u4f60\u79bb\u5f00\u7684\u65f6\u5019\uff0c\u771f\u7684\u597d\u60f3\u4f60...",
            "\u4f60\u60f3\u95ee\u4ec0\u4e48\uff1f\u6211\u90fd\u4f1a\u544a\u8bc9\u4f60\u7684\u3002"};
    public static String shipyardGreeting = "\u770b\u8239\u561b\uff1f";
    /**
     * Starts with a full-width comma so it can follow a name directly.
     */
    public static String buildNewShipSuffix = "\uff0c\u8981\u9020\u65b0\u8239\u5417\uff1f";
    public static String whatBusinessGreeting = "\u6709\u4f55\u8d35\u5e72\uff1f";
    /**
     * Starts with a full-width comma so it can follow a name directly.
     */
    public static String helpAgainSuffix = "\uff0c\u53c8\u6765\u5e2e\u5fd9\u5566\uff1f";
    public static String suppliesLabel = "\u8865\u7ed9\u54c1";
    public static String deliverOnTimeMessage = "\u8bf7\u4e00\u5b9a\u6309\u65f6\u9001\u5230\uff01";
    public static String countingOnYouMessage = "\u90a3\u4e48\u5c31\u62dc\u6258\u4f60\u4e86\u3002";
    public static String adventureLevelTooLowMessage = "\u4f60\u7684\u63a2\u9669\u7b49\u7ea7\u592a\u4f4e\uff0c\u4ea4\u7ed9\u4f60\u6211\u53ef\u4e0d\u653e\u5fc3\u3002";
    public static String noDestinationPermitMessage = "\u4f60\u6ca1\u6709\u76ee\u7684\u5730\u7684\u901a\u5173\u6587\u4e66\u5440\u3002";
    public static String notEnoughCargoHoldMessage = "\u4f60\u6ca1\u90a3\u4e48\u591a\u8d27\u8231\u5440\u3002";
    public static String noRoomForSuppliesMessage = "\u88c5\u8fd9\u4e48\u591a\u8d27\uff0c\u53ef\u6ca1\u5730\u65b9\u88c5\u8865\u7ed9\u4e86\u3002";
    public static String restLabel = "\u4f11\u606f";
    public static String uploadProgressLabel = "\u4e0a\u4f20\u8fdb\u5ea6";
    public static String downloadProgressLabel = "\u4e0b\u8f7d\u8fdb\u5ea6";
    public static String setSailLabel = "\u51fa\u6d77\u822a\u884c";
    public static String resupplyLabel = "\u8865\u7ed9\u7269\u8d44";
    public static String depositShipLabel = "\u5bc4\u5b58\u8239\u53ea";
    public static String retrieveShipLabel = "\u53d6\u56de\u8239\u53ea";
    public static String cargoFullMessage = "\u8239\u957f\uff0c\u54b1\u4eec\u7684\u8d27\u8231\u90fd\u6ee1\u4e86\uff01";
    public static String outOfGoldMessage = "\u8239\u957f\uff0c\u54b1\u4eec\u4e00\u4e2a\u91d1\u5e01\u90fd\u6ca1\u6709\u4e86\uff01";
    public static String thisIsPrefix = "\u8fd9\u5c31\u662f";
    /**
     * Used as youHarassUsPrefix + name + fleetOfLabel + name + yourGraveSuffix. The pieces carry
     * no spaces, so nothing is inserted between them.
     */
    public static String youHarassUsPrefix = "\u4f60\u5c31\u662f\u7ecf\u5e38\u9a9a\u6270\u6211\u4eec";
    public static String fleetOfLabel = "\u8239\u961f\u7684";
    public static String yourGraveSuffix = "\u5427\uff0c\u4eca\u5929\u8fd9\u91cc\u5c31\u662f\u4f60\u7684\u846c\u8eab\u4e4b\u5730\u3002";
    public static String exploreInlandMessage = "\u4ece\u6751\u5e84\u51fa\u53d1\u5bf9\u5185\u9646\u8fdb\u884c\u63a2\u7d22\u3002";
    public static String villagersAssistedMessage = "\u6751\u6c11\u8fdb\u884c\u4e86\u534f\u52a9\u3002";
    /**
     * A count goes between this prefix and sailorsKilledSuffix, e.g. prefix + 3 + suffix.
     */
    public static String beastAttackPrefix = "\u4e0d\u597d\uff0c\u63a2\u9669\u961f\u906d\u5230\u4e86\u91ce\u517d\u88ad\u51fb\uff01\u6709";
    public static String sailorsKilledSuffix = "\u540d\u6c34\u624b\u727a\u7272\u4e86\u3002";
    /**
     * A count goes between this prefix and barrelsOfSuppliesSuffix.
     */
    public static String barbarianChasePrefix = "\u5feb\u8dd1\u554a\uff0c\u86ee\u65cf\u8ffd\u6765\u4e86\uff01\u4e22\u5931\u4e86";
    public static String barrelsOfSuppliesSuffix = "\u6876\u8865\u7ed9\u3002";
    /**
     * A number goes between this prefix and pointsSuffix.
     */
    public static String badWeatherPrefix = "\u7cdf\u7cd5\uff0c\u63a2\u9669\u961f\u9047\u5230\u4e86\u6076\u52a3\u7684\u5929\u6c14\uff01\u58eb\u6c14\u4e0b\u964d\u4e86";
    public static String pointsSuffix = "\u70b9\u3002";
    public static String surroundedByNativesMessage = "\u8239\u957f\uff0c\u4e0d\u597d\u4e86\uff0c\u54b1\u4eec\u88ab\u571f\u8457\u5305\u56f4\u4e86\u3002\u3002\u3002";
    public static String nothingFoundMessage = "\u4ec0\u4e48\u4e5f\u6ca1\u53d1\u73b0\uff0c\u58eb\u6c14\u4e0b\u964d\u4e86\u3002";
    public static String needMoreVillagersMessage = "\u6050\u6015\u6211\u4eec\u9700\u8981\u66f4\u591a\u7684\u6751\u6c11\u5e2e\u52a9\u624d\u884c\uff0c\u518d\u53bb\u5bb4\u8bf7\u6751\u6c11\u5427\u3002";
    public static String whatIsThatMessage = "\u8239\u957f\uff0c\u60a8\u770b\u90a3\u662f\u4ec0\u4e48\uff1f";
    public static String legendaryPrefix = "\u8fd9\u662f\u4f20\u8bf4\u4e2d\u7684";
    public static String soThatsItMessage = "\u5440\uff01\u539f\u6765\u662f\u8fd9\u6837\u7684\u3002";
    public static String cannotIdentifyMessage = "\u770b\u8d77\u6765\u597d\u5947\u602a\uff0c\u4f46\u6211\u4e5f\u8bf4\u4e0d\u4e0a\u6765\u662f\u4ec0\u4e48\uff0c\u8fd8\u5f97\u591a\u63d0\u9ad8\u9274\u5b9a\u672f\u624d\u884c\u3002";
    /**
     * Ends with a left double quote (U+201C). experienceGainedInfix opens with the matching right
     * quote (U+201D), so the found item's name sits between them. The experience number then goes
     * before experiencePointsSuffix.
     */
    public static String discoveredPrefix = "\u53d1\u73b0\u4e86\u201c";
    public static String experienceGainedInfix = "\u201d\u3002\u63a2\u9669\u7ecf\u9a8c\u4e0a\u5347\u4e86";
    /**
     * Holds the same characters as pointsSuffix. Java interns equal literals, so both fields start
     * as the same String object. Reassigning one leaves the other unchanged.
     */
    public static String experiencePointsSuffix = "\u70b9\u3002";
    public static String villagersRefuseFoodMessage = "\u6751\u6c11\u4eec\u5f88\u6124\u6012\uff0c\u4e0d\u80af\u5403\u6211\u4eec\u7684\u98df\u7269\u3002";
    public static String villageAlreadyLootedMessage = "\u6751\u5e84\u5df2\u7ecf\u88ab\u6d17\u52ab\u4e86\uff0c\u6ca1\u6709\u4ec0\u4e48\u53ef\u62a2\u7684\u4e86\u3002";
    public static String confirmRaidVillageMessage = "\u771f\u7684\u8981\u88ad\u51fb\u6751\u5e84\u5417?";
    /**
     * Built as raidLootPrefix + amount + raidSuppliesInfix. It is followed either by
     * butThereWereLabel + count + sailorsKilledInBattleSuffix, or by noCasualtiesMessage when no
     * sailor is lost.
     */
    public static String raidLootPrefix = "\u62a5\u544a\u8239\u957f\uff0c\u6211\u4eec\u593a\u53d6\u4e86";
    public static String raidSuppliesInfix = "\u6876\u8865\u7ed9\uff0c";
    public static String butThereWereLabel = "\u4f46\u662f\u6709";
    public static String sailorsKilledInBattleSuffix = "\u540d\u6c34\u624b\u5728\u6218\u6597\u4e2d\u727a\u7272\u4e86\u3002";
    public static String noCasualtiesMessage = "\u6ca1\u6709\u6c34\u624b\u4f24\u4ea1\u3002";
    public static String strangeThingsNearbyMessage = "\u6751\u6c11\u53cb\u597d\u5ea6\u63d0\u9ad8\u4e86\uff01\u4ed6\u4eec\u63d0\u5230\u6751\u5e84\u9644\u8fd1\u6709\u4e9b\u5947\u602a\u7684\u4e1c\u897f\u3002";
    public static String villagersWillingToHelpMessage = "\u6751\u6c11\u53cb\u597d\u5ea6\u63d0\u9ad8\u4e86\uff01\u4ed6\u4eec\u613f\u610f\u5e2e\u52a9\u6211\u4eec\u53bb\u63a2\u9669\u3002";
    public static String notEnoughFoodMessage = "\u8239\u957f\uff0c\u6211\u4eec\u81ea\u5df1\u7684\u7cae\u98df\u90fd\u4e0d\u591f\u4e86\u3002";
    public static String acceptQuestLabel = "\u63a5\u53d7\u4efb\u52a1";
    public static String completeQuestLabel = "\u5b8c\u6210\u4efb\u52a1";
    public static String cancelQuestLabel = "\u53d6\u6d88\u4efb\u52a1";
    public static String viewReputationLabel = "\u67e5\u770b\u58f0\u671b";
    public static String buyShipLabel = "\u8d2d\u4e70\u8239\u53ea";
    public static String modifyShipLabel = "\u6539\u9020\u8239\u53ea";
    public static String repairShipLabel = "\u4fee\u7406\u8239\u53ea";
    public static String sellOldShipLabel = "\u51fa\u552e\u65e7\u8239";
    public static String industrialInvestmentLabel = "\u5de5\u4e1a\u6295\u8d44";
    public static String buySpecialtyLabel = "\u8d2d\u4e70\u7279\u4ea7";
    public static String sellSpecialtyLabel = "\u51fa\u552e\u7279\u4ea7";
    public static String commercialInvestmentLabel = "\u5546\u4e1a\u6295\u8d44";
    public static String priceListLabel = "\u7269\u4ef7\u5217\u8868";
    public static String barmaidLabel = "\u9152\u5427\u5973\u90ce";
    public static String drinkAndChatLabel = "\u996e\u9152\u53d9\u8bdd";
    public static String hireSailorsLabel = "\u96c7\u4f63\u6c34\u624b";
    public static String dismissSailorsLabel = "\u89e3\u96c7\u6c34\u624b";
    public static String continueGameLabel = "\u7ee7\u7eed\u6e38\u620f";
    public static String saveGameLabel = "\u4fdd\u5b58\u8fdb\u5ea6";
    public static String loadGameLabel = "\u8bfb\u53d6\u8fdb\u5ea6";
    public static String buyGameLabel = "\u8d2d\u4e70\u6e38\u620f";
    public static String gameHelpLabel = "\u6e38\u620f\u5e2e\u52a9";
    public static String settingsLabel = "\u73af\u5883\u8bbe\u7f6e";
    public static String mainMenuLabel = "\u56de\u4e3b\u83dc\u5355";
    public static String exitGameLabel = "\u9000\u51fa\u6e38\u620f";
    public static String cheatLabel = "\u4f5c\u5f0a";
    /**
     * An amount goes between this prefix and goldReturnSuffix.
     */
    public static String investmentReturnPrefix = "\u4ece\u6e2f\u53e3\u6295\u8d44\u5f97\u5230";
    public static String goldReturnSuffix = "\u91d1\u5e01\u56de\u62a5\u3002";
    public static String completedLabel = "\u5b8c\u6210";
    public static String expiredLabel = "\u8fc7\u671f";
    // Ways the captain can die, shown on the game-over screen.
    public static String[] deathReasons = {"\u7531\u4e8e\u6307\u6325\u5931\u8bef\uff0c\u5728\u6d77\u4e0a\u8ff7\u5931\u4e86\u65b9\u5411\uff0c\u4ece\u6b64\u518d\u4e5f\u6ca1\u6709\u4eba\u89c1\u5230\u4ed6\u3002",
            "\u7531\u4e8e\u6d77\u6218\u5931\u5229\uff0c\u5168\u4f53\u8239\u5458\u846c\u8eab\u6d77\u5e95\u3002",
            "\u5728\u4e0e\u571f\u8457\u5c45\u6c11\u7684\u6218\u6597\u4e2d\u4e0d\u5e78\u727a\u7272\u4e86\u3002"};
    /**
     * Either enemyLabel or ourLabel goes before a ship name, and sunkSuffix follows it.
     */
    public static String enemyLabel = "\u654c\u65b9\u7684";
    public static String ourLabel = "\u6211\u65b9\u7684";
    public static String sunkSuffix = "\u88ab\u51fb\u6c89\u4e86\u3002";
    public static String increasedSuffix = "\u63d0\u9ad8\u4e86\u3002";
    public static String ourNationFleetMessage = "\u90a3\u662f\u6211\u56fd\u7684\u8230\u961f\u5440\uff01";
    public static String garrisonNoPermitMessage = "\uff08\u9a7b\u9632\u519b\uff09\u6ca1\u6709\u901a\u5173\u6587\u4e66\u7684\u8239\u53ea\u4e00\u5f8b\u7981\u6b62\u9760\u6e2f\uff01";
    /**
     * A name goes between this prefix and noPermitForWatersSuffix. The suffix starts without
     * punctuation, so it runs straight on from that name.
     */
    public static String enteredWatersPrefix = "\u8239\u957f\uff0c\u54b1\u4eec\u9a76\u5165\u4e86";
    public static String noPermitForWatersSuffix = "\u6d77\u57df\uff0c\u4f46\u5374\u6ca1\u6709\u8fd9\u91cc\u901a\u5173\u6587\u4e66\uff0c\u8fd8\u662f\u5c3d\u65e9\u8fd4\u822a\u7684\u597d\u3002";
    /**
     * Nineteen regions. regionalDishes also has nineteen rows in the same order, so an index valid
     * here picks that region's row of three dishes. Adding, removing or reordering a region needs
     * the same change in regionalDishes, or lookups shift or go out of bounds.
     */
    public static String[] regionNames = {"\u4f0a\u6bd4\u5229\u4e9a\u534a\u5c9b", "\u4e9a\u5e73\u5b81\u534a\u5c9b",
            "\u5df4\u5c14\u5e72\u534a\u5c9b", "\u5c0f\u4e9a\u7ec6\u4e9a\u534a\u5c9b", "\u5317\u975e",
            "\u5927\u4e0d\u5217\u98a0\u5c9b", "\u4e2d\u6b27", "\u5317\u6b27", "\u4e1c\u975e", "\u897f\u975e",
            "\u4e2d\u4e1c", "\u5370\u5ea6\u534a\u5c9b", "\u5370\u5ea6\u652f\u90a3", "\u5370\u5c3c\u7fa4\u5c9b",
            "\u4e2d\u56fd", "\u671d\u9c9c\u534a\u5c9b", "\u65e5\u672c\u7fa4\u5c9b", "\u52a0\u52d2\u6bd4\u6d77",
            "\u65b0\u5927\u9646"};
    /**
     * Followed by openQuote + dish + closeQuote. A dish is taken from the regionalDishes row at
     * this region's index, with a column from 0 to 2.
     */
    public static String innMainCoursePrefix = "\u8fd9\u5c31\u7ed9\u60a8\u51c6\u5907\u597d\u623f\u95f4\uff0c\u4eca\u5929\u7684\u4e3b\u83dc\u662f";
    /**
     * U+201C and U+201D are the curly opening and closing quotes. They wrap inserted names because
     * the surrounding text has none of its own.
     */
    public static String openQuote = "\u201c";
    public static String closeQuote = "\u201d";
    // Three inn dishes per region, in the same order as regionNames.
    public static String[][] regionalDishes = {{"\u70e4\u9cd5\u9c7c", "\u849c\u6cb9\u86e4\u870a", "\u74e6\u65e5\u4e9a\u725b\u6392"},
            {"\u8089\u6cab\u901a\u5fc3\u7c89", "\u6d77\u9c9c\u8543\u8304\u62ab\u8428", "\u9999\u714e\u732a\u6392"},
            {"\u6155\u6c99\u5361\u7f8a\u8089\u6d3e", "\u70e4\u6d77\u9cb7", "\u91ce\u8611\u83c7\u70e7\u8089\u996d"},
            {"\u571f\u8033\u5176\u70e4\u8089", "\u8003\u592b\u7279\u8089\u997c", "\u70e4\u7f8a\u808b"},
            {"\u9526\u8475\u6c64", "\u9165\u5ae9\u5168\u7f8a", "\u7096\u7116\u9a86\u9a7c\u8089"},
            {"\u725b\u8089\u8170\u5b50\u6d3e", "\u70b8\u9c7c\u6392", "\u7687\u5bb6\u5976\u6cb9\u9e21"},
            {"\u9e45\u809d\u725b\u8089", "\u849c\u6c41\u5927\u867e", "\u6cd5\u5f0f\u7117\u8717\u725b"},
            {"\u9a6f\u9e7f\u8089\u6392", "\u6d53\u716e\u9c91\u9c7c", "\u7096\u96ea\u9e21"},
            {"\u4e09\u8272\u9e35\u9e1f\u86cb\u997c", "\u70b8\u8089\u89d2", "\u9999\u8fa3\u4f18\u916a\u4e73\u9e21"},
            {"\u71c9\u5154\u8089", "\u9171\u6c41\u9a6c\u8428\u62c9\u9c7c", "\u6cb9\u70b8\u767d\u8681"},
            {"\u963f\u62c9\u4f2f\u5927\u997c", "\u70e4\u7f8a\u8089\u4e32", "\u7f8a\u8089\u624b\u6293\u996d"},
            {"\u5496\u54e9\u725b\u8169\u996d", "\u5976\u6cb9\u8d77\u53f8\u70e4\u9e21",
            "\u70ad\u70e4\u7f8a\u5c0f\u808b\u6392"},
            {"\u6c99\u7239\u725b\u8089", "\u70ad\u70e7\u732a\u9888\u8089", "\u9999\u8292\u5927\u867e\u6c99\u5f8b"},
            {"\u5df4\u4e1c\u70e9\u725b\u8089", "\u9ec4\u59dc\u9e21\u6c64", "\u5361\u62c9\u5c71\u70b8\u9e21"},
            {"\u5bab\u4fdd\u9e21\u4e01", "\u4f5b\u8df3\u5899", "\u4e1c\u5761\u8089"},
            {"\u8fa3\u767d\u83dc\u7092\u996d", "\u7cef\u7c73\u7cd5", "\u671d\u9c9c\u51b7\u9762"},
            {"\u4e09\u6587\u9c7c\u523a\u8eab", "\u541e\u62ff\u9c7c\u5bff\u53f8", "\u7167\u70e7\u725b\u8089\u5377"},
            {"\u52a0\u52d2\u6bd4\u70e4\u8089", "\u70e4\u9f99\u867e", "\u83dc\u8c46\u732a\u8089\u7c73\u996d"},
            {"\u732a\u8089\u70e9\u9ed1\u8c46", "\u58a8\u9c7c\u86e4\u86ce\u829d\u58eb\u7117",
            "\u7389\u7c73\u7c89\u70e9\u5154\u8089"}};
    /**
     * Full-width full stop (U+3002). It ends sentences that are built from pieces, where the last
     * piece carries no punctuation.
     */
    public static String periodMark = "\u3002";
    /**
     * Four categories, so valid indices run 0 to 3.
     */
    public static String[] goodsCategories = {"\u519c\u4ea7\u54c1", "\u5de5\u4e1a\u54c1", "\u8d35\u91cd\u54c1", "\u7eba\u7ec7\u54c1"};
}
