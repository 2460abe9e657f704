package org.neo4j.connectors.kafka.sink.strategy.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

class PatternParserTest {

    private static PatternParser.PatternContext parse(String pattern) {
        final var errors = new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object symbol, int line, int column, String message,
                    RecognitionException e) {
                throw new IllegalArgumentException(line + ":" + column + " " + message);
            }
        };
        final var lexer = new PatternLexer(CharStreams.fromString(pattern));
        lexer.removeErrorListeners();
        lexer.addErrorListener(errors);
        final var parser = new PatternParser(new CommonTokenStream(lexer));
        parser.removeErrorListeners();
        parser.addErrorListener(errors);
        return parser.pattern();
    }

    /** What a listener finds: each node's labels and the relationship's type and direction. */
    private static List<String> listen(String pattern) {
        final var found = new ArrayList<String>();
        ParseTreeWalker.DEFAULT.walk(new PatternParserBaseListener() {
            @Override
            public void enterCypherNodePattern(PatternParser.CypherNodePatternContext ctx) {
                found.add("node" + (ctx.nodeLabels() == null ? "" : ctx.nodeLabels().getText()));
            }

            @Override
            public void enterSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx) {
                found.add("node:" + ctx.symbolicNameString().getText());
            }

            @Override
            public void enterLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx) {
                if (ctx.getParent() instanceof PatternParser.CypherRelationshipPatternContext) {
                    found.add("type:" + ctx.symbolicNameString().getText());
                }
            }

            @Override
            public void enterSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx) {
                found.add("type:" + ctx.symbolicNameString().getText());
            }

            @Override
            public void enterLeftArrow(PatternParser.LeftArrowContext ctx) {
                found.add("<");
            }

            @Override
            public void enterRightArrow(PatternParser.RightArrowContext ctx) {
                found.add(">");
            }
        }, parse(pattern));
        return found;
    }

    /** What a visitor finds: each selector, as kind, key marker, name and field path. */
    private static List<String> visit(String pattern) {
        final var found = new ArrayList<String>();
        new PatternParserBaseVisitor<Void>() {
            @Override
            public Void visitPropertySelector(PatternParser.PropertySelectorContext ctx) {
                if (ctx.TIMES() != null) {
                    found.add("all");
                } else if (ctx.MINUS() != null) {
                    found.add("exclude " + ctx.propertyKeyName().getText());
                }
                return visitChildren(ctx);
            }

            @Override
            public Void visitPropSelector(PatternParser.PropSelectorContext ctx) {
                found.add(ctx.BANG() != null ? "key" : "property");
                return visitChildren(ctx);
            }

            @Override
            public Void visitAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx) {
                found.add(ctx.propertyKeyName().getText() + " from " + ctx.symbolicNameString().stream()
                        .map(PatternParser.SymbolicNameStringContext::getText).toList());
                return null;
            }

            @Override
            public Void visitPropertyKeyName(PatternParser.PropertyKeyNameContext ctx) {
                if (!(ctx.getParent() instanceof PatternParser.PropertySelectorContext)) {
                    found.add(ctx.getText());
                }
                return null;
            }
        }.visit(parse(pattern));
        return found;
    }

    @Test
    void cypherRelationshipPatternIsWalked() {
        final var pattern = "(:Person{!id: personId, name})-[:KNOWS{since}]->(:Person:Employee{!id: friendId})";
        assertEquals(List.of("node:Person", "type:KNOWS", ">", "node:Person:Employee"), listen(pattern));
        assertEquals(List.of("key", "id from [personId]", "property", "name", "property", "since", "key", "id from [friendId]"),
                visit(pattern));
    }

    @Test
    void simpleFormWithoutBrackets() {
        assertEquals(List.of("node:Person", "type:KNOWS", ">", "node:Company"), listen("Person{!id}-KNOWS{since}->Company{!id}"));
        assertEquals(List.of("key", "id", "property", "name"), visit("Person{!id, name}"));
    }

    @Test
    void leftArrowInBothForms() {
        assertEquals(List.of("node:Person", "<", "type:KNOWS", "node:Person"), listen("(:Person{!id})<-[:KNOWS]-(:Person{!id})"));
        assertEquals(List.of("node:Person", "type:KNOWS", "<", "node:Person"), listen("Person{!id}<-KNOWS-Person{!id}"));
    }

    @Test
    void escapedNamesAreOneTokenEach() {
        final var pattern = parse("(:`Person Type`{!`user id`, `a``b`: `x y`.z})");
        final var escaped = new ArrayList<String>();
        ParseTreeWalker.DEFAULT.walk(new PatternParserBaseListener() {
            @Override
            public void enterEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx) {
                escaped.add(ctx.getText());
            }
        }, pattern);
        assertEquals(List.of("`Person Type`", "`user id`", "`a``b`", "`x y`"), escaped);
    }

    @Test
    void selectorKinds() {
        assertEquals(List.of("all", "exclude password", "key", "name from [user, fullName]", "key", "id from [__key, id]"),
                visit("(:User{*, -password, !name: user.fullName, !id: __key.id})"));
    }

    @Test
    void syntaxErrorsAreReportedWithTheirPosition() {
        assertEquals("1:12 mismatched input '<EOF>' expecting {'}', ','}",
                assertThrows(IllegalArgumentException.class, () -> parse("(:Person{!id")).getMessage());
        assertEquals("1:15 extraneous input 'x' expecting <EOF>",
                assertThrows(IllegalArgumentException.class, () -> parse("(:Person{!id}) x")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> parse("(:A)-[:R]-(:B)"));
        assertThrows(IllegalArgumentException.class, () -> parse("(:1Person)"));
    }
}
