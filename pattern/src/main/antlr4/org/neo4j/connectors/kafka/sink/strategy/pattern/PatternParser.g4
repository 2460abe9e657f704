parser grammar PatternParser;

options { tokenVocab = PatternLexer; }

// One node, or node-relationship-node, in the Cypher form or the simple form, and nothing after it.
pattern : ( cypherPattern | simplePattern ) EOF ;

cypherPattern : cypherNodePattern ( cypherRelationshipPattern cypherNodePattern )? ;

simplePattern : simpleNodePattern ( simpleRelationshipPattern simpleNodePattern )? ;

// (:Person:Employee{!id: personId, *})
cypherNodePattern : LPAREN nodeLabels? properties? RPAREN ;

// Person{!id, name}
simpleNodePattern : symbolicNameString nodeLabels? properties? ;

nodeLabels : labelOrRelType+ ;

labelOrRelType : COLON symbolicNameString ;

properties : LCURLY propertySelector ( COMMA propertySelector )* RCURLY ;

// '*' takes all fields, '-name' excludes a field, anything else selects one.
propertySelector : TIMES | MINUS propertyKeyName | propSelector ;

// '!' marks a key.
propSelector : BANG? propertyKeyNameOrAlias ;

propertyKeyNameOrAlias : aliasedPropertyKeyName | propertyKeyName ;

// name: field.path, the property taken from a differently named, possibly nested field.
aliasedPropertyKeyName : propertyKeyName COLON symbolicNameString ( DOT symbolicNameString )* ;

// -[:KNOWS{since}]-> or <-[:KNOWS{since}]-
cypherRelationshipPattern
    : leftArrow arrowLine LBRACKET labelOrRelType properties? RBRACKET arrowLine
    | arrowLine LBRACKET labelOrRelType properties? RBRACKET arrowLine rightArrow
    ;

leftArrow : LT ;

arrowLine : MINUS ;

rightArrow : GT ;

// -KNOWS{since}-> or <-KNOWS{since}-
simpleRelationshipPattern
    : leftArrow arrowLine symbolicNameString properties? arrowLine
    | arrowLine symbolicNameString properties? arrowLine rightArrow
    ;

propertyKeyName : symbolicNameString ;

symbolicNameString : escapedSymbolicNameString | unescapedSymbolicNameString ;

escapedSymbolicNameString : ESCAPED_SYMBOLIC_NAME ;

unescapedSymbolicNameString : IDENTIFIER ;
