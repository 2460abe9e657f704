package org.neo4j.connectors.kafka.sink.strategy.pattern;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link PatternParser}.
 */
public interface PatternParserListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link PatternParser#pattern}.
	 * @param ctx the parse tree
	 */
	void enterPattern(PatternParser.PatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#pattern}.
	 * @param ctx the parse tree
	 */
	void exitPattern(PatternParser.PatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#cypherPattern}.
	 * @param ctx the parse tree
	 */
	void enterCypherPattern(PatternParser.CypherPatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#cypherPattern}.
	 * @param ctx the parse tree
	 */
	void exitCypherPattern(PatternParser.CypherPatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#simplePattern}.
	 * @param ctx the parse tree
	 */
	void enterSimplePattern(PatternParser.SimplePatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#simplePattern}.
	 * @param ctx the parse tree
	 */
	void exitSimplePattern(PatternParser.SimplePatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#cypherNodePattern}.
	 * @param ctx the parse tree
	 */
	void enterCypherNodePattern(PatternParser.CypherNodePatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#cypherNodePattern}.
	 * @param ctx the parse tree
	 */
	void exitCypherNodePattern(PatternParser.CypherNodePatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#simpleNodePattern}.
	 * @param ctx the parse tree
	 */
	void enterSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#simpleNodePattern}.
	 * @param ctx the parse tree
	 */
	void exitSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#nodeLabels}.
	 * @param ctx the parse tree
	 */
	void enterNodeLabels(PatternParser.NodeLabelsContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#nodeLabels}.
	 * @param ctx the parse tree
	 */
	void exitNodeLabels(PatternParser.NodeLabelsContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#labelOrRelType}.
	 * @param ctx the parse tree
	 */
	void enterLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#labelOrRelType}.
	 * @param ctx the parse tree
	 */
	void exitLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#properties}.
	 * @param ctx the parse tree
	 */
	void enterProperties(PatternParser.PropertiesContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#properties}.
	 * @param ctx the parse tree
	 */
	void exitProperties(PatternParser.PropertiesContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#propertySelector}.
	 * @param ctx the parse tree
	 */
	void enterPropertySelector(PatternParser.PropertySelectorContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#propertySelector}.
	 * @param ctx the parse tree
	 */
	void exitPropertySelector(PatternParser.PropertySelectorContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#propSelector}.
	 * @param ctx the parse tree
	 */
	void enterPropSelector(PatternParser.PropSelectorContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#propSelector}.
	 * @param ctx the parse tree
	 */
	void exitPropSelector(PatternParser.PropSelectorContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#propertyKeyNameOrAlias}.
	 * @param ctx the parse tree
	 */
	void enterPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#propertyKeyNameOrAlias}.
	 * @param ctx the parse tree
	 */
	void exitPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#aliasedPropertyKeyName}.
	 * @param ctx the parse tree
	 */
	void enterAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#aliasedPropertyKeyName}.
	 * @param ctx the parse tree
	 */
	void exitAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#cypherRelationshipPattern}.
	 * @param ctx the parse tree
	 */
	void enterCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#cypherRelationshipPattern}.
	 * @param ctx the parse tree
	 */
	void exitCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#leftArrow}.
	 * @param ctx the parse tree
	 */
	void enterLeftArrow(PatternParser.LeftArrowContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#leftArrow}.
	 * @param ctx the parse tree
	 */
	void exitLeftArrow(PatternParser.LeftArrowContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#arrowLine}.
	 * @param ctx the parse tree
	 */
	void enterArrowLine(PatternParser.ArrowLineContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#arrowLine}.
	 * @param ctx the parse tree
	 */
	void exitArrowLine(PatternParser.ArrowLineContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#rightArrow}.
	 * @param ctx the parse tree
	 */
	void enterRightArrow(PatternParser.RightArrowContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#rightArrow}.
	 * @param ctx the parse tree
	 */
	void exitRightArrow(PatternParser.RightArrowContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#simpleRelationshipPattern}.
	 * @param ctx the parse tree
	 */
	void enterSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#simpleRelationshipPattern}.
	 * @param ctx the parse tree
	 */
	void exitSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#propertyKeyName}.
	 * @param ctx the parse tree
	 */
	void enterPropertyKeyName(PatternParser.PropertyKeyNameContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#propertyKeyName}.
	 * @param ctx the parse tree
	 */
	void exitPropertyKeyName(PatternParser.PropertyKeyNameContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#symbolicNameString}.
	 * @param ctx the parse tree
	 */
	void enterSymbolicNameString(PatternParser.SymbolicNameStringContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#symbolicNameString}.
	 * @param ctx the parse tree
	 */
	void exitSymbolicNameString(PatternParser.SymbolicNameStringContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#escapedSymbolicNameString}.
	 * @param ctx the parse tree
	 */
	void enterEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#escapedSymbolicNameString}.
	 * @param ctx the parse tree
	 */
	void exitEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx);
	/**
	 * Enter a parse tree produced by {@link PatternParser#unescapedSymbolicNameString}.
	 * @param ctx the parse tree
	 */
	void enterUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx);
	/**
	 * Exit a parse tree produced by {@link PatternParser#unescapedSymbolicNameString}.
	 * @param ctx the parse tree
	 */
	void exitUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx);
}
