/*
 * Supplies the game's on-screen text in English or Russian. The static two-row arrays hold the
 * help and control pages: row 0 is English and row 1 is Russian, which matches the values get
 * stores in locint. init reduces locale to exactly "en" or "ru" and rebuilds a table from English
 * phrases to their Russian text. get then returns either the English phrase unchanged or its
 * Russian entry, with a marker when no entry exists. The constructor runs init while locale is
 * still null, so a new object starts in English; to switch language, assign locale and call init
 * again before calling get.
 */
import java.util.Hashtable;

//////////////////////////////////////////////////////////////////////
//
//Класс  текствых ресурсов
//
//////////////////////////////////////////////////////////////////////

public class Strings
{
	/**
	 * Keys are the exact English phrases passed to get, trailing spaces included, and values are
	 * their Russian text; the table is only read when locale is "ru".
	 */
	private Hashtable translations = null;// словарь тектсовых ресурсов
	/**
	 * Any value may be assigned from outside, but get only recognises the "ru" string object that
	 * init stores, so init must run after every assignment.
	 */
	public String locale;// текущий лок
	/**
	 * Written only by get as a side effect, so it keeps its old value until get has been called
	 * once after a language change.
	 */
	public int locint;// текущий лок либо англ 0 либо руский 1
	/**
	 * Kept as given to the constructor; nothing in this class reads it.
	 */
	public GameScreen gs = null;
	// массивы со справкой по игре
	public static final String control1[][]=
	{
		{// controls
		"2, UP - ","cursor up.","8, DOWN - ","cursor down.","4, LEFT - ",
		"cursor left.","6, RIGHT - ","cursor right.","3 - move cursor",
		"on a pack.","5, OK : ","Choose card,","Move the chosen",
		"card to the cursor,","Flip card (turn it).","","","","","","","","","","","",""
		},
		{
		"2-курсор вверх.",		
		"8-курсор вниз.",
		"4-курсор влево.",		
		"6-курсор вправо.",

		"3-курсор на колоду",		
		"5-выбор карты,",
		"перенос выбранной ",
		"карты на место",
		" курсора," ,		
		"открыть карту.","","","","","","","","","","","","","","","","","","",""

		}
	};	
	
	/**
	 * Same layout as control1: in the English row a key label and its description sit in separate
	 * entries, while the Russian row joins them, so an index picks different text in each row.
	 */
	public static final String control2[][]=
	{
		{// controls
		"2, UP - ","cursor up.","8, DOWN - ","cursor down.","4, LEFT - ",
		"cursor left.","6, RIGHT - ","cursor right.","5, OK - ",
		"Move the card","to the cursor.","","","","","","","","","","","","","",""
		}
		,
		{
		"2-курсор вверх.",		
		"8-курсор вниз.",
		"4-курсор влево.",		
		"6-курсор вправо.",
		"5-перенос карты",	
		"на место курсора.","","","","","","","","","","","","","","","","","","",""
		}
	};	

	/**
	 * The two rows are not line-by-line translations: only the Russian row has the "Start" entry,
	 * so code reading both rows cannot assume equal content at equal indexes.
	 */
	public static final String control3[][]=
	{
		{// controls
		"2, UP - ","cursor up.","8, DOWN - ","cursor down.","4, LEFT - ",
		"cursor left.","6, RIGHT - ","cursor right.","5, OK - ",
		"Choice of action.","","","","","","","","","","","","","","",""
		}
	,
		{
		"2-курсор вверх.",		
		"8-курсор вниз.",
		"4-курсор влево.",		
		"6-курсор вправо.",		
		"5-выбор действия.",		
		"Start - "," начало партии.","","","","","","","","","","","","","","","","","","",""

		}
	};

	/**
	 * The prize lines in both rows restate the stakes as text only; no value here feeds any
	 * calculation. Only the English row ends with the "press <<<<<<" line.
	 */
	public static final String help1[][]=
	{
		{// help
		"Stack all cards by","colours starting","with aces, ","then 2’s and",
		"finishing with","kings. Cards are","dealt in groups of","3 or dealt in ",
		"singles. You can","only put cards on","cards of higher ","value (queen on a ",
		"king, etc.),","alternating black ","and red. You can","only put a king",
		"on an empty place.","","     Modes:       ","Draw 1 - ","Deal by one card.",
		"Draw 3 - ","Deal by 3 cards.","Standard - ","game without ",
		"restrictions on ","cycles through ","the deck.","Difficult - ","game with ",
		"limitation of ","cycles through ","the deck (if the","mode <Draw 1> is",
		"chosen, then ","you can cycle ","through the deck,","the mode",
		"<Draw 3> then ","you can cycle ","through the deck","3 times).",
		"","bet = 50","Prize :","Standard :","Draw 1  = 250","Draw 3  = 750",
		"Difficult :","Draw 1  = 2500","Draw 3  = 5000","","press <<<<<<","","","","","","",""
		},
		{// help
		"Разложить все ",	"карты по мастям ",	"сверху тузов,",	"начиная с 2-ек",
		" и заканчивая " ,		"королями в 4 ",		"верхние колоды. ",	"Карты открываются  ",
		"по 3 штуки или ","по 1-ой. Брать",	" можно верхнюю"	,"карту. Класть ",
		"карты можно","только на ","карты более ","младшего",
		"достоинства(на ","короля кладется ","дама и т.д.), ",	"на черную масть  ",
		"кладется красная ","и наоборот.","На освободившееся","место можно ",
		"положить" ,			"только короля.","",
		"  Режимы  ",		"Сдача 1 - по 1 карте",	"Сдача 3 - по 3 карты",	"Стандарт - ",
		"без ограничений","на переворот ","колоды.","Сложно - ",
		"с ограничением","на переворот ","колоды.", "Режим Сдача 1 - ",
		"ограничение 1 раз.","Режим Сдача 3 - ",	"ограничение 3 раза.","",
		"Ставка = 50","Выигрыш :",	"Стандарт:","Сдача 1 = 250","Сдача 3 = 750",
		"Сложно:","Сдача 1 = 2500","Сдача 3 = 5000",	"","","","","","","","","","","","","","","","","",""
		}
	};

	/**
	 * The Russian row ends with a long run of empty entries that the English row lacks, so the two
	 * rows differ in length and any loop must use the length of the row it reads.
	 */
	public static final String help2[][]=
	{
		{
	"There are 4 rows ","by 5 places for ",	"cards.","In each row you ",
	"have to collect ","combinations of",	"cards in the same ","way as in poker.",
	"","You can place a ","card on any ","empty space, but ","then you can't ",
	"move it.","When the row is  ",	"filled and a ","combination has ",
	"occurred, ","the row is",	"disappearing  ","and points are ",
	"totalled.","You can move ","cards to",	"empty spaces ","then. If the row is ",
	"filled and there is ",	"no combination,","then this ","row becomes ",
	"blocked. When all ","rows are blocked,","the game is over.","",	"    Modes:    ",
	"On time - ","You have to get a","combination in a ","given amount of ",
	"time. With each ","level the ","time decreases.","Practice - ","Without time and",
	"tasks.","Performance - ","You have to","make certain ",
	"combinations.","With each next ","level the ","combinations ",
	"become ","more difficult.","","Royal Flush -","Ace, king, queen,",
	"jack, 10 of the ","same suit.","Straight Flush - ","5 sequential cards ",
	"of the same suit.","Four of a kind - ","4 cards of the ",
	"same value.","Full House -","2 cards of same ",	"value together",
	"with three cards ","of another value.","Flush - 5 cards ","of the same suit.",
	"Straight -","5 cards of","sequential value,","any suit.","Three of a kind - ",
	"3 cards of the ","same value. ","Two pairs -","2 cards of same ",
	"value together ","with two cards","of another value.","A pair - ",
	"2 cards of the ","same value.","High card - ","Highest card in ","your combination.",
	"","bet = 100",	"Prize :",	"On time = ","level * 10.","Performance =","(level*20)+bonus",
	"","press <<<<<<"
		},
		{
	"На игровом поле ",	"имеется 4 ряда по ","5 мест для карт.",
	"В каждом ряду ","надо собирать ","комбинации карт  ","как при игре ",
	"в покер.","Карту можно ","ложить на любое ","свободное место,",	"но перекладывать ",
	"ее нельзя. Ряд ","заполнен и ",	"собралась ","комбинация,ряд",
	"освобождается и","насчитываются ",		"очки. Можно ","дальше перемещять  ",
	"карты на ","свободные места.","Ряд заполнен и",	"несобралось ","ниодной",
	"комбинации, этот ","ряд блокируется.","Все ","заблокированны ",
	"игра окончена.","","    Режимы:    ",
	"На время -","надо успеть ",	"собрать ","комбинацию за","определенное ",
	"время.","C каждым уровнем "	,"время ","уменьшается. ","Разминка - ",
	"без времени и ","заданий.",		"Выполнение ",	"заданий -", "надо ",
	"собрать ",		"определенные","комбинации.",		"C каждым уровнем",	" комбинации",
	"усложняются.", "","Royal Flush -","Туз, король,",	"дама, валет, ",
	"10 одной масти.",	"Straight Flush -","5 последовательно",	"расположенных ",		"карт одной масти.",
	"Four of a kind -","4 карты одного ",	"достоинства.",		"Full House - ","Две карты одного ",
	"достоинства ","вместе с ","тремя картами","другого ","достоинства.",
	"Flush - ","5 карт одной ",	"масти.","Straight -",	"5 последовательно ",
	"расположенных ","карт.","Three of a kind -",	"3 карты одного"	," достоинства.",
	"Two pairs -","2 карты одного ","достоинства и  ","2 карты",	"другого ","достоинства",
	"A pair -","2 карты ",	"одного ","достоинства.",	"High card -",	"Наивысшая"	,
	"ваша карта.","","Ставка = 100",	"Выигрыш :","На время = "," этап*10.",	"На задание =",	"(этап*20)+бонус.",
	"","","","","","","","","","","","","","","","","",""
		}
	};	
	
	/**
	 * Row 0 English, row 1 Russian, as in the other arrays; both repeat the poker hand list from
	 * help2 with their own line breaks.
	 */
	public static final String help3[][]=
	{
		{// help
		"Each player ","gets two cards.","These cards will ","make a ",
		"combination with ","five common ","cards which will ","be dealt in the",
		"following rounds ","of game.","Make ante. Or quit","the game - ",
		"fold cards.","To match the bet - ","call or to raise it - ","raise. Bets are",
		" accumulated ","in the pot and ","the following","stage of the ",
		"game begins.","On the table ","three cards are","dealt. Now you",
		"should make a ","combination of ","cards using your ","cards and these ",
		"three cards.","The second round ","of bets.","You can accept ",
		"the bet, raise ","or fold cards.","Four cards on ","the table the ",
		"last round of bets.","Players show ","their cards.","Whoever has ",
		"the strongest ","combination ","wins the pot.","",
		"Royal Flush -","Ace, king, queen,",
		"jack, 10 of the ","same suit.","Straight Flush - ","5 sequential cards ",
		"of the same suit.","Four of a kind - ","4 cards of the ",
		"same value.","Full House -","2 cards of same ",	"value together",
		"with three cards ","of another value.","Flush - 5 cards ","of the same suit.",
		"Straight -","5 cards of","sequential value,","any suit.","Three of a kind - ",
		"3 cards of the ","same value. ","Two pairs -","2 cards of same ",
		"value together ","with two cards","of another value.","A pair - ",
		"2 cards of the ","same value.","High card - ","Highest card in ","your combination.",
		"",	"press <<<<<<","","","","","","","",""
		},
		{
		"Каждый игрок ",	"получает по 2 ",	"карты.","Эти карты",
		"будут составлять","комбинацию с 5","общими картами,",	"которые будут ",
		"розданы в ","следующих ",	"раундах игры. ",
		"Делаете ставку.","Или отказываетесь ",	"от игры(fold).",	"Принять ставку(call)",
		"или поднять ее","(raise). Ставки",	"суммируются в ","банк и начинается ",	"следующий этап ","игры.На стол ",
		" выкладываются ","три общие карты. ",	"Теперь вы можете",
		"составить ","комбинацию карт, ",
		"используя свои","карты и общие ","карты. Второй ",	"раунд ставок.",
		"Можно принять ",
		"ставку, поднять",	"или сбросить","карты. Четыре ",
		"карты на столе -"," раунд ставок.",
		"Пять карт на  ",	"столе - последний"," раунд ставок.",
		"Игроки открывают ","карты.","У кого сильнейшая",	"комбинация, ",
		"забирает весь банк.","",	"Royal Flush -",	"Туз, король,",		"дама, валет, ",	"10 одной масти.",	"Straight Flush -",
		"5 последовательно",	"расположенных ","карт одной масти.","Four of a kind -",	"4 карты одного ",
		"достоинства.",	"Full House - ",		"Две карты одного ","достоинства ",	"вместе с ","тремя картами",
		"другого ",	"достоинства.",	"Flush - ",		"5 карт одной ",
		"масти.","Straight -",		"5 последовательно ",
		"расположенных ","карт.","Three of a kind -",		"3 карты одного",		" достоинства.",
		"Two pairs -","2 карты одного ","достоинства и  ",	"2 карты","другого ","достоинства",	"A pair -",	"2 карты ",	"одного ","достоинства.",
		"High card -",			"Наивысшая","ваша карта.","","","","","","","","","","","","","","","","","",""
		}
	};	


	/**
	 * Because locale is null at this point, init sets it to "en", so the new object serves English
	 * text until locale is changed and init is called again.
	 */
	public Strings(GameScreen gs)
	{
		this.gs = gs;
		init();
	}
	
	/**
	 * May be called more than once. Each call normalises locale and then builds a fresh table,
	 * dropping any entries added to the old one.
	 */
	public void init()
	{
		translations = null;
		translations = new Hashtable();
		Object buf[] ;
		if(locale  != null)
		{
			// Keeps only the two-letter language part, so "ru_RU" becomes "ru" and "uk_UA" becomes
			// "uk". A non-null locale shorter than two characters makes substring throw
			// StringIndexOutOfBoundsException.
			locale = locale.substring(0,2);//uk_another  as en
			locale = locale.toLowerCase();
		}
		else
			locale = "en" ;
		
		// Every value other than "ru" falls back to "en". Assigning the literal here also makes
		// locale the very "ru" object that get compares by reference.
		if (locale.compareTo("ru") == 0)
			locale = "ru";
		else
			locale = "en";
	
		//messages
		
		translations.put( "Loading" ,"Загрузка" );
		// The same English keys serve as menu labels; get in English mode returns them unchanged,
		// so the key text is what English players see.
		translations.put( "Continue" ,"Продолжить" );
		translations.put( "New Games" ,"Новая игра" );
		translations.put( "Poker" ,"Покер" );
		translations.put( "Solitaire" ,"Солитер" );
		translations.put( "Lucky 5" ,"Счастливая 5" );
		translations.put( "Options" ,"Настройки" );
		translations.put( "Help" ,"Помощь" );
		translations.put( "HI-Scores" ,"Рекорды" );
		translations.put( "About" ,"О Программе" );
		translations.put( "Exit" ,"Выход" );
		// This key has a trailing space, as do "Deck ", "Fon ", "You " and "scores ".
		// get("Scores") without the space has no Russian entry and returns "###".
		translations.put( "Scores ","Очки ");
		translations.put (  "Enter Name" , "Введите имя");
		translations.put (  "Melody ON" , "Мелодия вкл");
		translations.put (  "Melody OFF" , "Мелодия выкл");
		translations.put (  "Sounds ON" , "Звуки вкл");
		translations.put (  "Sounds OFF" , "Звуки выкл");
		translations.put (  "Language" , "Язык");
		translations.put (  "Controls" , "Управление");
		// This entry maps the other way: English mode shows "Русский" and Russian mode shows
		// "English", so the language option always names the language that is not in use.
		translations.put (  "Русский" , "English");
		translations.put (  "Are you sure?" , "вы уверены?");
		translations.put (  "On time" , "На время");
		translations.put (  "performance" , "С заданием");
		translations.put (  "Practice" , "Разминка");
		translations.put (  "Menu" , "Меню");
		translations.put (  "GAME OVER" , "КОНЕЦ.ИГРЫ");
		translations.put (  "You Win" , "Вы Выиграли");
		translations.put (  "YOU LOSE" , "Вы Проиграли");
		translations.put (  "Back" , "Назад");
		translations.put (  "No" , "Нет");
		translations.put (  "Yes" , "Да");
		translations.put (  "Return" , "Возврат");
		translations.put (  "Deal" , "Раздача");
		translations.put (  "Deck " , "рубаха ");
		translations.put (  "Fon " , "Фон ");
		translations.put (  "Table 1" , "Стол 1");
		translations.put (  "Table 2" , "Стол 2");
		translations.put (  "Start" , "Старт");
		translations.put (  "Draw 1" , "Сдача 1");
		translations.put (  "Draw 3" , "Сдача 3");
		translations.put (  "Standard" , "Стандарт");
		translations.put (  "Difficult" , "Сложно");
		translations.put (  "bank" , "банк");
		translations.put (  "bet" , "с-ка");
		translations.put (  "You " , "у вас ");
		translations.put (  "arni" , "арни");
		translations.put (  "john" , "джон");
		translations.put (  "ALL" , "Все");
		// The raise amounts are fixed strings; only 0, ALL, 20, 50 and 100 have Russian entries,
		// so any other amount written in this form shows "###" in Russian.
		translations.put (  "rise 0" , "Поднял 0");
		translations.put (  "rise ALL" , "Поднял Все");
		translations.put (  "rise 20" , "Поднял 20");
		translations.put (  "rise 50" , "Поднял 50");
		translations.put (  "rise 100" , "Поднял 100");
		translations.put (  "call" , "Принял");
		translations.put (  "raise" , "Поднять");
		translations.put (  "fold" , "Сброс");
		translations.put (  "start" , "Начать");
		translations.put (  "Royal Flush" , "Роял Флеш");
		translations.put (  "Str.Flush" , "Стрит Флеш");
		translations.put (  "Four" , "Каре");
		translations.put (  "Full House" , "Фул-Хаус");
		translations.put (  "Flush" , "Флеш");
		translations.put (  "Straight" , "Стрит");
		translations.put (  "Three" , "Тройка");
		// "Pairs" and "Pair" are separate keys, so get("Pairs") returns "Две пары" and not the
		// entry for "Pair".
		translations.put (  "Pairs" , "Две пары");
		translations.put (  "Pair" , "Пара");
		translations.put (  "High Card" , "Старшая карта");
		translations.put (  "level" , "этап");
		translations.put (  "next" , "след.");
		translations.put (  "time" , "время");
		translations.put (  "next level" , "след.этап");
		// The key starts with a space, so it is meant to be appended to other text; the Russian
		// value keeps that leading space as well.
		translations.put (  " completed" , " выполнено");
		translations.put (  "scores " , "очки ");		
	}

	/**
	 * Returns the display text for msg and records the language index in locint. Example: with
	 * locale "ru", get("Exit") returns "Выход" and sets locint to 1. With locale "en", it returns
	 * "Exit" and sets locint to 0.
	 */
	public String get(String msg)
	{
		String out =  null;
		
		// This compares object identity, not content. It matches only after init has stored its
		// "ru" literal. A "ru" string assigned from elsewhere without calling init takes the
		// English branch.
		if (locale == "ru")
		{
			locint = 1;
			out = (String)translations.get(msg);
		}
		else
		{
			locint = 0;
			out = msg;
		}
		// In Russian mode a key that is not in the table gives "###". In English mode this happens
		// only when msg itself is null.
		if (out == null)// нет перевода
			out = "###";

		return out;
	}	
}
