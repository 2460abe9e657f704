lexer grammar PatternLexer;

SPACE : [ \t\r\n]+ -> skip ;

LPAREN : '(' ;
RPAREN : ')' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
LCURLY : '{' ;
RCURLY : '}' ;
COLON : ':' ;
COMMA : ',' ;
DOT : '.' ;
BANG : '!' ;
TIMES : '*' ;
MINUS : '-' ;
LT : '<' ;
GT : '>' ;

// Any text between backticks; a doubled backtick stands for one.
ESCAPED_SYMBOLIC_NAME : '`' ( ~'`' | '``' )* '`' ;

// Letters, digits and '_', not starting with a digit.
IDENTIFIER : [\p{L}_] [\p{L}\p{Nd}_]* ;
