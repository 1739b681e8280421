grammar CPSL;

options {
	output = AST;
	ASTLabelType = CommonTree;
}

tokens {
	PROGRAM;
	FUNCE;
	SLIST;
	EQ;
	IFSTATE;
	IFEXP;
}

@parser::header {
package edu.branovex.seor.prognos.unbbayesplugin.cps.antlr;
}

@lexer::header {
package edu.branovex.seor.prognos.unbbayesplugin.cps.antlr;
}

// A syntax error is not recovered from: every rule rethrows it.
@parser::members {
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}

	public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException {
		throw e;
	}
}

@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

// The lexer cannot throw a checked exception; program() unwraps this one.
@lexer::members {
	public void reportError(RecognitionException e) {
		throw new IllegalArgumentException(e);
	}
}

program
	: statement* EOF -> ^(PROGRAM statement*)
	;
	catch [RecognitionException e] { throw e; }
	catch [IllegalArgumentException e] { throw (RecognitionException) e.getCause(); }

statement
	: 'defineNetwork'^ '('! id ')'! ';'!
	| 'defineNode'^ '('! id ','! (id | STRING) ')'! ';'!
	| 'defineState'^ '('! id (','! state)* ')'! ';'!
	| 'setSampleSize'^ '('! NUMBER ')'! ';'!
	| 'createCPT'^ '('! id ')'! ';'!
	| 'defineEvidence'^ '('! id ','! value ')'! ';'!
	| 'run'^ '('! id (','! NUMBER)? ')'! ';'!
	| function
	;

// p and f name functions at the start of a statement, and are names everywhere else
id
	: ID | 'p' | 'f'
	;

state
	: id | NUMBER
	;

value
	: state | '-'^ NUMBER
	;

function
	: (k='p' | k='f') '(' x=id ('|' y+=id (',' y+=id)*)? ')' '=' body ';'?
		-> ^($k $x $y* FUNCE body)
	;

body
	: '{' (item (sep item)* sep?)? '}' -> ^(SLIST item*)
	| 'if' c+=branch ('else' 'if' c+=branch)* ('else' z=elseBranch)? -> $z? $c+
	;

sep
	: ';' | ','
	;

item
	: assign
	| expr -> ^(EQ expr)
	;

branch
	: '(' cond ('&&' cond)* ')' '{' (branchItem (sep branchItem)* sep?)? '}'
		-> ^(EQ ^(IFSTATE ^(IFEXP cond+) ^(SLIST branchItem*)))
	;

elseBranch
	: '{' (branchItem (sep branchItem)* sep?)? '}'
		-> ^(EQ ^(IFSTATE IFEXP ^(SLIST branchItem*)))
	;

cond
	: id '=='^ state
	;

branchItem
	: assign
	| expr
	;

assign
	: state ':'^ NUMBER
	;

expr
	: mulExpr (('+'^ | '-'^) mulExpr)*
	;

mulExpr
	: unary (('*'^ | '/'^) unary)*
	;

unary
	: '-'^ unary
	| atom
	;

atom
	: NUMBER
	| id '(' expr (',' expr)* ')' -> ^(id expr+)
	| id
	| '('! expr ')'!
	;

ID
	: ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*
	;

NUMBER
	: ('0'..'9')+ ('.' ('0'..'9')+)?
	;

STRING
	: '"' (~'"')* '"' { setText(getText().substring(1, getText().length() - 1)); }
	;

WS
	: (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; }
	;

COMMENT
	: '//' ~('\n' | '\r')* { $channel = HIDDEN; }
	;

ML_COMMENT
	: '/*' (options { greedy = false; } : .)* '*/' { $channel = HIDDEN; }
	;
