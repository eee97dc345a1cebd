/*
 * Writes the dictionary data files src/main/resources/dat/1.bin .. 26.bin from the word list
 * below. Run from the project's root as: java tools/MakeDictionary.java (the file is UTF-8; Java 18
 * and later read it so, older ones under a UTF-8 locale). The build does not run it; its output is
 * committed.
 *
 * Each file holds the words that start with one letter (SearchCanvas.fileOrder names the file),
 * grouped by their second letter in the order of SearchCanvas.offsetTable, whose entries are the
 * exclusive end offsets of the groups: both are read from SearchCanvas.java, so the data fits the
 * code. A line is the word, '$', one type letter for each meaning, ':', each one stored as its
 * character minus 10, then each meaning in glyph codes closed by a '"', then '\n'. The last line of
 * a group is padded with spaces after its last '"' so that the group ends at its offset.
 */

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * main builds all 26 files in one run: it parses fileOrder and the offsetTable assignments out of
 * SearchCanvas.java, sorts the word list and checks it, then fills each file group by group, with
 * line encoding one entry. No file is written until every word has passed the group check.
 */
public class MakeDictionary {

    /**
     * word|types|meaning|meaning...: one type letter for each meaning, A ADJ, B ABR, C ADV, D ART,
     * E AUX, F CONJ, G INTRJ, H NOUN, I NUM, J PART, K PHRS, L PREF, M PREP, N PRON, O SUFF, P VERB.
     */
    static final String[] WORDS = {
        "able|A|قادر", "about|MC|حول|تقريبا", "above|MC|فوق|أعلى", "abroad|C|في الخارج",
        "absent|A|غائب",
        "again|CC|مرة أخرى|ثانية", "age|HH|عمر|سن", "agent|H|وكيل", "ago|C|منذ", "agree|P|يوافق",
        "ahead|CC|إلى الأمام|قدما",
        "aid|HP|مساعدة|يساعد", "aim|HP|هدف|يصوب", "air|H|هواء", "airport|H|مطار", "aisle|H|ممر",
        "ajar|AA|موارب|مفتوح قليلا",
        "akin|AA|مشابه|قريب",
        "alarm|HH|إنذار|منبه", "album|H|ألبوم", "alive|A|حي", "all|AN|كل|جميع", "allow|P|يسمح",
        "almost|C|تقريبا", "alone|AC|وحيد|وحده", "also|C|أيضا", "always|C|دائما",
        "as|FM|كما|مثل", "ash|H|رماد", "ask|PP|يسأل|يطلب", "asleep|A|نائم", "assist|P|يساعد",

        "baby|HH|طفل|رضيع", "back|HC|ظهر|خلف", "bad|A|سيء", "bag|HH|حقيبة|كيس", "bake|P|يخبز",
        "ball|H|كرة", "banana|H|موز", "bank|HH|بنك|مصرف", "barn|H|حظيرة", "base|H|قاعدة",
        "basket|H|سلة", "bat|HH|خفاش|مضرب", "bath|H|حمام", "bay|H|خليج",
        "black|A|أسود", "blade|HH|نصل|شفرة", "blind|A|أعمى", "block|H|كتلة", "blood|H|دم",
        "blue|A|أزرق",
        "board|H|لوح", "boat|H|قارب", "body|HH|جسم|جسد", "boil|P|يغلي", "bone|H|عظم",
        "book|H|كتاب", "boom|H|ازدهار", "boot|HH|جزمة|حذاء طويل", "border|H|حدود",
        "born|A|مولود", "boss|H|رئيس", "both|N|كلاهما", "bottle|H|زجاجة", "box|H|صندوق",
        "boy|HH|ولد|صبي",
        "bubble|H|فقاعة", "bucket|H|دلو", "build|P|يبني", "burn|P|يحرق", "bus|H|حافلة",
        "busy|A|مشغول", "but|F|لكن", "butter|H|زبدة", "buy|P|يشتري",
        "by|MM|بواسطة|بجانب", "bye|G|وداعا",

        "cake|H|كعكة", "call|PH|يتصل|مكالمة", "camel|H|جمل", "camera|H|كاميرا",
        "can|EH|يستطيع|علبة", "car|H|سيارة", "card|H|بطاقة", "care|HP|عناية|يهتم",
        "carry|P|يحمل", "cat|H|قطة", "cave|H|كهف",
        "crab|H|سلطعون", "crack|HP|شق|يكسر", "cream|HH|قشدة|كريم", "create|PP|يخلق|ينشئ",
        "crime|H|جريمة", "crop|H|محصول", "cross|P|يعبر", "crowd|HH|حشد|زحام", "crown|H|تاج",
        "cry|PP|يبكي|يصرخ",
        "cub|H|شبل", "cube|H|مكعب", "cup|HH|كوب|فنجان", "cut|P|يقطع",
        "cycle|H|دورة", "cylinder|H|أسطوانة", "cypress|H|سرو",
        "czar|H|قيصر",

        "dad|H|أب", "daily|A|يومي", "damp|A|رطب", "dance|PH|يرقص|رقص", "danger|H|خطر",
        "dark|AA|مظلم|داكن", "date|HH|تاريخ|تمر", "daughter|H|ابنة", "day|H|يوم",
        "dye|HP|صبغة|يصبغ", "dynamic|A|حيوي", "dynasty|H|سلالة",

        "each|A|كل", "eager|AA|متلهف|حريص", "eagle|H|نسر", "ear|H|أذن", "early|AC|مبكر|باكرا",
        "earn|P|يكسب", "earth|H|أرض", "east|H|شرق", "easy|A|سهل", "eat|P|يأكل",
        "exact|AA|دقيق|مضبوط", "exam|H|امتحان", "example|H|مثال", "exit|H|مخرج",
        "eye|H|عين", "eyebrow|H|حاجب", "eyelid|H|جفن",

        "face|H|وجه", "fact|H|حقيقة", "fail|P|يفشل", "fair|A|عادل", "fall|P|يسقط",
        "false|AA|خاطئ|كاذب", "family|HH|عائلة|أسرة", "far|A|بعيد", "farm|H|مزرعة",
        "fast|AC|سريع|بسرعة", "fat|AH|سمين|دهن", "father|HH|أب|والد",
        "free|AA|حر|مجاني", "fresh|A|طازج", "friend|H|صديق", "frog|H|ضفدع", "from|M|من",
        "fruit|H|فاكهة",
        "fuel|H|وقود", "full|AA|ممتلئ|كامل", "fun|H|متعة", "funny|A|مضحك", "fur|H|فرو",
        "future|H|مستقبل",

        "game|H|لعبة", "garden|H|حديقة", "gas|H|غاز", "gate|H|بوابة", "gather|P|يجمع",
        "grape|H|عنب", "grass|H|عشب", "great|AA|عظيم|كبير", "green|A|أخضر", "grey|A|رمادي",
        "group|H|مجموعة",
        "guard|HP|حارس|يحرس", "guess|P|يخمن", "guest|H|ضيف", "guide|HP|دليل|يرشد",
        "guilty|A|مذنب", "gun|HH|بندقية|مسدس",
        "gym|H|صالة رياضية", "gypsy|H|غجري",

        "hair|H|شعر", "half|H|نصف", "hall|H|قاعة", "hand|H|يد", "happy|A|سعيد",
        "hard|AA|صعب|صلب", "hat|H|قبعة", "have|P|يملك",
        "huge|A|ضخم", "human|HA|إنسان|بشري", "hundred|I|مائة", "hungry|A|جائع", "hunt|P|يصطاد",
        "hurry|P|يسرع", "hurt|PP|يؤلم|يجرح", "husband|H|زوج",
        "hydrogen|H|هيدروجين", "hyena|H|ضبع", "hymn|H|ترنيمة", "hyphen|H|واصلة",

        "iamb|H|تفعيلة",
        "ibex|H|وعل",
        "ice|HH|جليد|ثلج", "icon|H|أيقونة", "icy|A|جليدي",
        "image|H|صورة", "imagine|P|يتخيل", "important|A|مهم", "improve|P|يحسن",
        "in|M|في", "inch|H|بوصة", "income|H|دخل", "increase|P|يزيد", "indeed|CC|حقا|فعلا",
        "ink|H|حبر", "insect|H|حشرة", "inside|MC|داخل|في الداخل", "into|M|إلى",
        "invite|P|يدعو",
        "it|N|هو", "item|HH|بند|عنصر", "its|N|له",
        "ivory|H|عاج", "ivy|H|لبلاب",

        "jacket|H|سترة", "jail|H|سجن", "jam|H|مربى", "january|H|يناير", "jar|H|جرة",
        "jaw|H|فك",

        "keep|PP|يحفظ|يحتفظ", "kettle|H|غلاية", "key|H|مفتاح", "keyboard|H|لوحة مفاتيح",
        "khaki|A|كاكي",
        "kick|P|يركل", "kid|H|طفل", "kill|P|يقتل", "kind|AH|لطيف|نوع", "king|H|ملك",
        "kiss|PH|يقبل|قبلة", "kitchen|H|مطبخ", "kite|H|طائرة ورقية",

        "label|H|ملصق", "lady|H|سيدة", "lake|H|بحيرة", "lamp|H|مصباح", "land|H|أرض",
        "language|H|لغة", "large|A|كبير", "last|A|أخير", "late|A|متأخر", "laugh|P|يضحك",
        "leaf|H|ورقة", "learn|P|يتعلم", "leather|H|جلد", "leave|PP|يغادر|يترك",
        "left|AH|أيسر|يسار", "leg|HH|ساق|رجل", "lemon|H|ليمون", "lend|PP|يقرض|يعير",
        "less|A|أقل", "lesson|H|درس", "letter|HH|رسالة|حرف", "level|H|مستوى",
        "luck|H|حظ", "luggage|H|أمتعة", "lunch|H|غداء", "lung|H|رئة",
        "lynx|H|وشق", "lyric|A|غنائي",

        "machine|H|آلة", "mad|AA|مجنون|غاضب", "magic|H|سحر", "mail|H|بريد",
        "make|PP|يصنع|يعمل", "man|H|رجل", "many|A|كثير", "map|H|خريطة", "market|H|سوق",
        "marry|P|يتزوج", "matter|HH|مسألة|مادة", "may|E|قد",
        "meal|H|وجبة", "mean|P|يعني", "meat|H|لحم", "medicine|H|دواء", "meet|PP|يقابل|يلتقي",
        "melon|H|شمام", "member|H|عضو", "memory|H|ذاكرة", "men|H|رجال", "menu|H|قائمة",
        "message|H|رسالة", "metal|H|معدن",
        "myself|N|نفسي", "mystery|HH|لغز|غموض", "myth|H|أسطورة",

        "name|H|اسم", "narrow|A|ضيق", "nation|H|أمة",
        "number|HH|رقم|عدد", "nurse|H|ممرضة", "nut|H|جوزة",

        "obey|P|يطيع", "object|H|شيء", "observe|PP|يلاحظ|يراقب", "obtain|P|يحصل على",
        "obvious|A|واضح",

        "page|H|صفحة", "pain|H|ألم", "paint|PH|يدهن|طلاء", "pair|H|زوج", "palace|H|قصر",
        "pan|H|مقلاة", "paper|H|ورق", "parent|H|والد", "park|HH|حديقة|منتزه", "part|H|جزء",
        "party|HH|حفلة|حزب", "pass|PP|يمر|يجتاز", "past|AH|ماض|الماضي", "path|HH|طريق|ممر",
        "pay|P|يدفع",
        "psalm|H|مزمور", "psychology|H|علم النفس",
        "pull|P|يسحب", "pump|H|مضخة", "punish|P|يعاقب", "pupil|H|تلميذ", "pure|A|نقي",
        "purple|A|أرجواني", "push|P|يدفع", "put|P|يضع",
        "pyramid|H|هرم",

        "quality|H|جودة", "quarter|H|ربع", "queen|H|ملكة", "question|H|سؤال",
        "quick|A|سريع", "quiet|A|هادئ", "quite|CC|تماما|إلى حد ما",

        "rabbit|H|أرنب", "race|H|سباق", "radio|HH|مذياع|راديو", "rain|H|مطر", "raise|P|يرفع",
        "rat|H|جرذ", "raw|AA|نيء|خام",
        "read|P|يقرأ", "ready|A|جاهز", "real|A|حقيقي", "red|A|أحمر", "remember|P|يتذكر",
        "rest|HP|راحة|يستريح",
        "road|H|طريق", "rock|H|صخرة", "roof|H|سقف", "room|H|غرفة", "root|H|جذر", "rope|H|حبل",
        "rose|H|وردة", "round|A|مستدير", "row|H|صف",
        "rubber|H|مطاط", "rude|A|وقح", "rule|H|قاعدة", "run|PP|يجري|يركض", "rush|P|يسرع",
        "rye|H|جاودار",

        "sad|A|حزين", "safe|A|آمن", "salt|H|ملح", "same|A|نفس", "sand|H|رمل",
        "save|PP|ينقذ|يوفر", "say|P|يقول",
        "sea|H|بحر", "season|HH|فصل|موسم", "seat|H|مقعد", "see|P|يرى", "sell|P|يبيع",
        "shadow|H|ظل", "shake|P|يهز", "shape|H|شكل", "share|P|يشارك", "sharp|A|حاد",
        "sheep|HH|خروف|غنم", "shelf|H|رف", "ship|H|سفينة", "shirt|H|قميص", "shoe|H|حذاء",
        "shop|HH|متجر|دكان", "short|A|قصير", "shout|P|يصرخ", "show|PP|يعرض|يظهر",
        "shut|P|يغلق",
        "small|A|صغير", "smell|HP|رائحة|يشم", "smile|HP|ابتسامة|يبتسم", "smoke|H|دخان",
        "snack|H|وجبة خفيفة", "snail|H|حلزون", "snake|HH|ثعبان|أفعى", "sneeze|P|يعطس",
        "snow|H|ثلج",
        "stair|H|درجة", "stand|P|يقف", "star|H|نجم", "start|P|يبدأ", "station|H|محطة",
        "stay|P|يبقى", "steal|P|يسرق", "stone|H|حجر", "stop|P|يتوقف", "store|H|متجر",
        "storm|H|عاصفة", "story|H|قصة", "street|H|شارع", "strong|A|قوي", "student|H|طالب",
        "study|P|يدرس",

        "table|HH|طاولة|جدول", "tail|H|ذيل", "take|P|يأخذ", "talk|P|يتكلم", "tall|A|طويل",
        "taste|HH|طعم|ذوق", "tax|H|ضريبة",
        "tea|H|شاي", "teach|P|يعلم", "teacher|H|معلم", "team|H|فريق", "tear|H|دمعة",
        "teeth|H|أسنان", "tell|P|يخبر", "ten|I|عشرة", "tent|H|خيمة", "test|H|اختبار",
        "today|C|اليوم", "together|C|معا", "tomato|H|طماطم", "tomorrow|C|غدا",
        "tongue|H|لسان", "too|C|أيضا", "tooth|H|سن", "top|H|قمة", "touch|P|يلمس",
        "town|H|بلدة", "toy|H|لعبة",
        "train|H|قطار", "tree|H|شجرة", "trip|H|رحلة", "true|A|صحيح",
        "type|H|نوع", "typical|A|نموذجي",

        "uncle|HH|عم|خال", "under|M|تحت", "understand|P|يفهم", "unit|H|وحدة", "until|M|حتى",
        "up|CM|فوق|أعلى", "upon|M|على",
        "urban|A|حضري", "urge|P|يحث", "urgent|A|عاجل",
        "use|PH|يستخدم|استعمال", "usual|A|معتاد",

        "vegetable|H|خضار", "verb|H|فعل", "very|C|جدا", "vest|H|صدرية",

        "wait|P|ينتظر", "walk|P|يمشي", "wall|H|جدار", "want|P|يريد", "war|H|حرب",
        "warm|A|دافئ", "wash|P|يغسل", "watch|PHP|يشاهد|ساعة|يراقب", "water|H|ماء",
        "way|H|طريق",
        "wide|AA|واسع|عريض", "wife|H|زوجة", "wind|H|ريح", "window|H|نافذة", "winter|H|شتاء",
        "wolf|H|ذئب", "woman|H|امرأة", "wood|H|خشب", "word|H|كلمة", "work|PH|يعمل|عمل",
        "wrap|P|يلف", "wrist|H|رسغ", "write|P|يكتب", "wrong|A|خاطئ",

        "xenon|H|زينون",
        "xylophone|H|زيلوفون",

        "yard|HH|فناء|ياردة", "yarn|H|غزل", "yawn|P|يتثاءب",
        "yes|G|نعم",
        "yummy|A|لذيذ",

        "zany|A|غريب الأطوار",
        "zebra|H|حمار وحشي", "zero|I|صفر", "zest|H|حماس",
        "zigzag|A|متعرج", "zinc|H|زنك", "zip|H|سحاب",
    };

    /** The glyph code of each Arabic letter, in the base form that the shaper joins when drawing. */
    static final String LETTERS = "اأإآءؤئبةتثجحخدذرزسشصضطظعغفقكلمنهويى";
    /**
     * CODES[i] is the code written for LETTERS.charAt(i). Both hold 36 entries, so adding a letter
     * means adding its code at the same position in both.
     */
    static final int[] CODES = { 0xAF, 0xA7, 0xAA, 0xA5, 0xA1, 0xA9, 0xAD, 0xB2, 0xB3, 0xB5, 0xB7,
        0xB9, 0xBB, 0xBD, 0xBE, 0xBF, 0xC0, 0xC1, 0xC3, 0xC5, 0xC7, 0xC9, 0xCA, 0xCB, 0xCD, 0xD1,
        0xD6, 0xD8, 0xDA, 0xDC, 0xDE, 0xE0, 0xE2, 0xE4, 0xE8, 0xE6 };

    public static void main(String[] args) throws Exception {
        // The path is relative, so the tool must be run from the project root; the bytes are
        // decoded as UTF-8 whatever the platform default.
        String code = new String(Files.readAllBytes(
            Paths.get("src/main/java/app/dictionary/SearchCanvas.java")), "UTF-8");
        Matcher order = Pattern.compile("fileOrder = \\{([^}]*)\\}").matcher(code);
        // The result of find is not checked: if the initializer is absent, group(1) throws
        // IllegalStateException and the run stops before writing anything.
        order.find();
        // Whitespace inside the braces is removed before splitting, so an initializer spread over
        // lines as { 3,\n 1 } gives "3" and "1". Entry i names the file for the letter 'a' + i.
        String[] fileOrder = order.group(1).replaceAll("\\s", "").split(",");
        // ends.get(first).get(second) is the exclusive end offset of that pair's group
        List<TreeMap<Integer, Integer>> ends = new ArrayList<>();
        // TreeMaps keep each letter's second letters in ascending order, and that order sets the
        // order of the groups in the file.
        for (int i = 0; i < 26; i++) {
            ends.add(new TreeMap<>());
        }
        // An assignment is matched only in the exact form offsetTable[4][0] = 120;, with single
        // spaces around '='. One written another way is not seen, and its group then counts as
        // missing.
        Matcher entry = Pattern.compile("offsetTable\\[(\\d+)\\]\\[(\\d+)\\] = (\\d+);").matcher(code);
        while (entry.find()) {
            // The first index picks the map and the second becomes the key, mapped to the end
            // offset. An index of 26 or more throws IndexOutOfBoundsException, and a repeated pair
            // keeps the later value.
            ends.get(Integer.parseInt(entry.group(1)))
                .put(Integer.parseInt(entry.group(2)), Integer.parseInt(entry.group(3)));
        }

        // The copy leaves WORDS in its source order. Sorting on the word alone matters: comparing
        // whole entries would put "bye|" before "by|", since '|' sorts after every lower-case
        // letter.
        String[] words = WORDS.clone();
        Arrays.sort(words, Comparator.comparing((String w) -> w.substring(0, w.indexOf('|'))));
        for (String w : words) {
            // A one-letter word has '|' as its second character, giving index 27, which is never a
            // key, so it is rejected here. A first character outside a to z makes get throw
            // IndexOutOfBoundsException.
            if (!ends.get(w.charAt(0) - 'a').containsKey(w.charAt(1) - 'a')) {
                throw new IllegalStateException(w + ": no group for its first two letters");
            }
        }
        Path dir = Paths.get("src/main/resources/dat");
        Files.createDirectories(dir);
        // A letter with no groups still gets a file, of zero bytes.
        for (int first = 0; first < 26; first++) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (int second : ends.get(first).keySet()) {
                String pair = "" + (char) ('a' + first) + (char) ('a' + second);
                ByteArrayOutputStream group = new ByteArrayOutputStream();
                // Words are taken in sorted order, so each group keeps its words alphabetical;
                // startsWith tests the word's first two characters, which the check above
                // guarantees.
                for (String w : words) {
                    if (w.startsWith(pair)) {
                        group.write(line(w));
                    }
                }
                byte[] lines = group.toByteArray();
                // The group's room is its end offset minus the bytes already written. If the
                // previous group ended at 300 and this one ends at 420, there are 120 bytes.
                int size = ends.get(first).get(second) - file.size();
                // An empty group is rejected, so every pair in offsetTable needs at least one
                // word. Lines exactly as long as the room fit with no padding.
                if (lines.length == 0 || lines.length > size) {
                    throw new IllegalStateException(pair + ": " + lines.length + " bytes for " + size);
                }
                // All bytes but the group's final '\n' are written, then size - lines.length
                // spaces, then the '\n' again. So the group takes exactly size bytes: with 110
                // bytes of lines and 120 of room, that is 109 bytes, 10 spaces and '\n'.
                file.write(lines, 0, lines.length - 1);
                for (int pad = lines.length; pad < size; pad++) {
                    file.write(' ');
                }
                file.write('\n');
            }
            // Any earlier file of that name is replaced.
            Files.write(dir.resolve(fileOrder[first] + ".bin"), file.toByteArray());
        }
    }

    /**
     * Encodes one entry; for "bad|A|سيء" the head "bad$A:" is written as 88, 78, 90, 26, 55, 48,
     * each character's code minus 10.
     */
    static byte[] line(String entry) {
        // The bar is escaped because an unescaped '|' is alternation in a regular expression;
        // split drops trailing empty strings, so a trailing '|' adds no meaning.
        String[] parts = entry.split("\\|");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : (parts[0] + "$" + parts[1] + ":").toCharArray()) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of the value.
            out.write(c - 10);
        }
        // Meanings start at part 2. The number of type letters is not compared with the number of
        // meanings.
        for (int m = 2; m < parts.length; m++) {
            for (char c : parts[m].toCharArray()) {
                int letter = LETTERS.indexOf(c);
                // A space is the only character outside LETTERS that is allowed. Any other, such
                // as a Latin letter in a meaning, stops the run and names the entry.
                if (c != ' ' && letter < 0) {
                    throw new IllegalArgumentException(entry + ": no glyph for " + c);
                }
                out.write(c == ' ' ? ' ' : CODES[letter]);
            }
            // Each meaning is closed by '"', so a line has as many '"' as it has meanings.
            out.write('"');
        }
        // main drops the last '\n' of each group and puts it back after the padding.
        out.write('\n');
        return out.toByteArray();
    }
}
