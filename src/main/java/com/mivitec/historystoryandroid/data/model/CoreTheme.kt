/*
 * Defines a fixed set of 66 story themes, each with a Chinese display name and a description.
 * getCategory() sorts every constant into one of five Chinese group labels. The companion object
 * turns a display name back into a constant and lists every constant in declaration order. Each
 * lookup reads only the immutable constant fields, so the methods need no call order and share no
 * mutable state.
 */
package com.mivitec.historystoryandroid.data.model

/**
 * 核心主题分类 - 66种详细主题
 */
enum class CoreTheme(
    val displayName: String,
    val description: String
) {
    /**
     * Declaration order here is the order that entries, getAll() and fromString() see. The
     * displayName text is the exact key fromString() matches, so editing one changes which input
     * strings resolve.
     */
    WISDOM("智慧谋略", "探索古代智者的人生智慧和高尚品格，学习他们在面对困境时的睿智决策和道德坚守。"),
    MORALITY("品德修养", "展现古人高尚的道德品质和修养，学习传统美德和为人处世之道。"),
    COURAGE("勇气胆识", "体现古人的勇敢精神和胆识魄力，学习面对困难时的无畏态度。"),
    INTEGRITY("正直廉洁", "展现古人正直不阿、廉洁奉公的高尚品格，学习为官做人的原则。"),
    PERSEVERANCE("坚韧不拔", "体现古人坚持不懈、百折不挠的精神，学习面对挫折时的毅力。"),
    LEADERSHIP("领导智慧", "探索古代领导者的管理智慧和决策艺术，学习领导团队的方法。"),
    LOYALTY("忠诚奉献", "展现古人对国家、君主、朋友的忠诚和奉献精神，学习忠诚的品质。"),
    VIRTUE_PERSUASION("以德服人", "体现古人以德行和人格魅力感化他人，学习德治的智慧。"),
    INCOMPETENCE("无能昏庸", "警示后人无能昏庸带来的后果，学习从失败中汲取教训。"),
    EDUCATIONAL_FAILURE("教育失败", "反思古代教育失败的案例，学习正确的教育方法。"),
    PRIDE("骄傲自满", "警示骄傲自满带来的危害，学习谦虚谨慎的态度。"),
    INDEPENDENCE("骨气独立", "展现古人独立自主、不屈服的精神，学习保持人格独立。"),
    PATRIOTISM("家国情怀", "体现古人对国家和民族的热爱，学习爱国主义精神。"),
    RELATIONSHIP("人际交往", "探索古人处理人际关系的智慧，学习社交技巧和处世之道。"),
    FRIENDSHIP("友谊情深", "展现古人深厚的友谊情感，学习真诚待友的品质。"),
    LOVE("爱情佳话", "讲述古代美好的爱情故事，学习真挚的情感表达。"),
    FILIAL_PIETY("孝道亲情", "体现古人孝顺父母的美德，学习家庭伦理和亲情观念。"),
    PATRIOTIC_VOW("爱国誓言", "展现古人报效国家的誓言和决心，学习爱国情怀。"),
    WARNING("警示反思", "通过历史教训警示后人，学习从错误中反思成长。"),
    EDUCATION("教育启蒙", "探索古代教育方法和理念，学习育人智慧和启蒙思想。"),
    PHILOSOPHY("哲理思辨", "展现古代哲学思想和智慧，学习思辨能力和人生哲理。"),
    INNOVATION("创新变革", "体现古人创新精神和变革意识，学习开拓进取的态度。"),
    POLITICAL_ATTITUDE("政治态度", "探索古人的政治立场和态度，学习政治智慧。"),
    LIFE_ATTITUDE("人生态度", "展现古人的人生观和价值观，学习积极的人生态度。"),
    PSYCHOLOGICAL_FEAR("心理恐惧", "分析古人心理恐惧的表现，学习克服恐惧的方法。"),
    ILLUSION_MISJUDGMENT("错觉误判", "通过历史误判案例，学习避免认知偏差。"),
    JUSTICE("公正法治", "探索古代司法公正和法治思想，学习公平正义的理念。"),
    CULTURE("文化传承", "展现古代文化传承和发展，学习传统文化精髓。"),
    ART("文艺创作", "体现古代文学艺术成就，学习创作灵感和艺术修养。"),
    SCIENCE("科技发明", "探索古代科技发明创造，学习创新思维和科学精神。"),
    INDIVIDUALITY_LIBERATION("个性解放", "展现古人追求个性解放的精神，学习自我表达。"),
    SPIRITUAL_FREEDOM("精神自由", "体现古人追求精神自由的理想，学习独立思考。"),
    SCHOLAR_INTEGRITY("文人气节", "展现古代文人的气节和风骨，学习文人精神。"),
    INDIVIDUAL_EXPRESSION("个性表达", "探索古人个性表达的方式，学习独特风格的培养。"),
    CALLIGRAPHY_ART("书法艺术", "展现古代书法艺术成就，学习书法文化和审美。"),
    FREE_SPIRIT("个性洒脱", "体现古人洒脱不羁的性格，学习豁达的人生态度。"),
    RECLUSION_SPIRIT("隐逸精神", "探索古代隐士的生活哲学，学习淡泊名利的态度。"),
    PASTORAL_LIFE("田园生活", "展现古人田园生活的理想，学习自然和谐的生活方式。"),
    NATURE_HARMONY("天人合一", "体现古人天人合一的哲学思想，学习与自然和谐相处。"),
    IDEAL_SOCIETY("理想社会", "探索古人理想社会的构想，学习社会建设的智慧。"),
    ETHNIC_INTEGRATION("民族融合", "展现古代民族融合的历史，学习民族团结的意义。"),
    ETHNIC_IDENTITY("民族认同", "体现古人民族认同的形成，学习文化认同的重要性。"),
    TALENTED_WOMAN("才女形象", "展现古代才女的才华和成就，学习女性 empowerment。"),
    GOVERNANCE("勤政爱民", "探索古代治国理政的智慧，学习为民服务的理念。"),
    MILITARY("军事谋略", "展现古代军事战略和战术，学习军事智慧和指挥艺术。"),
    HEROISM("英雄事迹", "讲述古代英雄人物的壮举，学习英雄品质和精神。"),
    TALENT("人才选拔", "探索古代人才选拔机制，学习识人用人的智慧。"),
    POLITICAL_STRUGGLE("政治斗争", "分析古代政治斗争的案例，学习政治智慧和策略。"),
    INTERNAL_CHAOS("内乱祸国", "通过内乱历史警示后人，学习维护国家稳定的重要性。"),
    FEW_VICTORY("以少胜多", "展现古代以少胜多的战例，学习战略智慧和勇气。"),
    SUSPICION("疑神疑鬼", "通过多疑误事的历史，学习信任和判断的重要性。"),
    MILITARY_POWER("军事力量", "探索古代军事力量建设，学习国防和安全意识。"),
    STRATEGIC_DECISION("战略决策", "展现古代重大战略决策，学习决策智慧和远见。"),
    RECLUSION_CAREER("隐逸出仕", "探索古人隐逸与出仕的选择，学习人生道路的抉择。"),
    STRATEGIC_PLANNING("战略规划", "展现古代战略规划的重要性，学习长远布局的智慧。"),
    DIPLOMATIC_SKILL("外交才能", "探索古代外交智慧和技巧，学习国际交往的艺术。"),
    TIMING_MASTERY("天时把握", "体现古人把握时机的智慧，学习审时度势的能力。"),
    FIRE_ATTACK("火攻战术", "展现古代火攻战术的运用，学习军事创新和战术变化。"),
    RULER_SUBJECT_TRUST("君臣信任", "探索古代君臣信任关系，学习建立互信的重要性。"),
    MEDICAL_SKILL("医术精湛", "展现古代医学成就，学习医术精湛的重要性。"),
    MEDICAL_THEORY("医学理论", "探索古代医学理论发展，学习医学知识的传承。"),
    RIGHTEOUSNESS("义气为重", "体现古人重义气的品质，学习朋友义气和诚信。"),
    PSYCHOLOGICAL_BATTLE("心理较量", "展现古代心理战术运用，学习心理博弈的智慧。"),
    MUTUAL_ADMIRATION("英雄相惜", "讲述英雄之间相互欣赏的故事，学习尊重对手的胸怀。"),
    FATE_ACCEPTANCE("命运无奈", "体现古人对命运的思考，学习面对命运的哲学态度。"),
    WILLPOWER("意志坚定", "展现古人坚定的意志力，学习克服困难的毅力。");
    
    /**
     * 获取主题分类
     */
    fun getCategory(): String = when (this) {
        // The when has no else branch and must return a String, so a constant added without a
        // branch here fails to compile. This first group holds 17 constants.
        WISDOM, MORALITY, COURAGE, INTEGRITY, PERSEVERANCE, LEADERSHIP, LOYALTY, 
        VIRTUE_PERSUASION, INCOMPETENCE, EDUCATIONAL_FAILURE, PRIDE, INDEPENDENCE, 
        RIGHTEOUSNESS, PSYCHOLOGICAL_BATTLE, MUTUAL_ADMIRATION, FATE_ACCEPTANCE, 
        WILLPOWER -> "智慧品格"
        // This group holds 6 constants, all of them declared next to each other.
        PATRIOTISM, RELATIONSHIP, FRIENDSHIP, LOVE, FILIAL_PIETY, PATRIOTIC_VOW -> "情感关系"
        // This group holds 8 constants.
        WARNING, EDUCATION, PHILOSOPHY, INNOVATION, POLITICAL_ATTITUDE, LIFE_ATTITUDE, 
        PSYCHOLOGICAL_FEAR, ILLUSION_MISJUDGMENT -> "教育启示"
        // This group holds 19 constants; MEDICAL_SKILL and MEDICAL_THEORY belong here even though
        // they are declared far from the rest. The five groups add up to 17 + 6 + 8 + 19 + 16 =
        // 66, one branch for every constant.
        JUSTICE, CULTURE, ART, SCIENCE, INDIVIDUALITY_LIBERATION, SPIRITUAL_FREEDOM, 
        SCHOLAR_INTEGRITY, INDIVIDUAL_EXPRESSION, CALLIGRAPHY_ART, FREE_SPIRIT, 
        RECLUSION_SPIRIT, PASTORAL_LIFE, NATURE_HARMONY, IDEAL_SOCIETY, ETHNIC_INTEGRATION, 
        ETHNIC_IDENTITY, TALENTED_WOMAN, MEDICAL_SKILL, MEDICAL_THEORY -> "社会文化"
        // This group holds 16 constants.
        GOVERNANCE, MILITARY, HEROISM, TALENT, POLITICAL_STRUGGLE, INTERNAL_CHAOS, FEW_VICTORY, 
        SUSPICION, MILITARY_POWER, STRATEGIC_DECISION, RECLUSION_CAREER, STRATEGIC_PLANNING, 
        DIPLOMATIC_SKILL, TIMING_MASTERY, FIRE_ATTACK, RULER_SUBJECT_TRUST -> "政治军事"
    }
    
    /**
     * Both helpers go through the enum's built-in entries list and keep no state of their own.
     */
    companion object {
        /**
         * 按显示名称获取 CoreTheme，找不到时返回 null
         */
        fun fromString(value: String?): CoreTheme? {
            // Matching compares displayName exactly and does not use the constant name, so "勇气胆识"
            // gives COURAGE while "COURAGE" gives null. A null argument equals no displayName,
            // because displayName is non-null, so it also gives null. If several names matched,
            // find would return the first in declaration order.
            return entries.find { it.displayName == value }
        }
        
        /**
         * 获取所有主题
         */
        fun getAll(): List<CoreTheme> {
            // Returns the entries list as it is, in declaration order, with all 66 constants.
            return entries
        }
    }
}
