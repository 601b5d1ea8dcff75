package com.sollebex.cappytoolkit.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollebex.cappytoolkit.CappyInstallationNodeContribution;
import com.sollebex.cappytoolkit.LanguageTool;
import com.sollebex.smartlogger.impl.services.SmartLoggerTranslationService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.LabelComponent;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LocalizationTest {

	/** Both language tools: the toolkit's and the plug-in's own. */
	static BiFunction<String, String, String> languageTool(boolean toolkit, Path dataDir) {
		return toolkit ? new LanguageTool(dataDir.toString(), "lang")::getText
				: new com.sollebex.smartlogger.impl.utils.LanguageTool(dataDir.toString(), "lang")::getText;
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void languageToolReadsTheLocaleFileElseEnglish(boolean toolkit, @TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lang"));
		Files.writeString(dir.resolve("lang/en.json"), "{\"Node\": {\"btnSave\": \"Save\"}}");
		Files.writeString(dir.resolve("lang/de.json"), "{\"Node\": {\"btnSave\": \"Speichern\"}}");
		Files.writeString(dir.resolve("lang/fr.json"), "{\"Node\": ");

		Locale.setDefault(Locale.GERMANY);
		BiFunction<String, String, String> texts = languageTool(toolkit, dir);
		assertEquals("Speichern", texts.apply("Node", "btnSave"));
		assertEquals("couldn't find id btnLoad", texts.apply("Node", "btnLoad"));
		assertEquals("couldn't find node Other", texts.apply("Other", "btnSave"));

		Locale.setDefault(Locale.ITALY);
		assertEquals("Save", languageTool(toolkit, dir).apply("Node", "btnSave"));

		Locale.setDefault(Locale.FRANCE);
		texts = languageTool(toolkit, dir);
		assertEquals("language file: fr.json has wrong format!", texts.apply("Node", "btnSave"));
		assertEquals("couldn't load language: fr", texts.apply("Node", "btnSave"));

		Files.writeString(dir.resolve("lang/es.json"), " ");
		Locale.setDefault(new Locale("es"));
		assertEquals("couldn't load language: es", languageTool(toolkit, dir).apply("Node", "btnSave"));
	}

	/** Named as the installation node, so the plug-in's languages/en.json holds its texts. */
	static class ConfigurationInstallationNodeContribution extends CappyInstallationNodeContribution {
		@Translatable
		@Label(id = "lblUserText")
		private LabelComponent lblUserText = new LabelComponent();
		@Translatable
		@Input(id = "btnToUsb")
		static InputButton btnToUsb = new InputButton();
		@Label(id = "lblMachineIdText")
		private LabelComponent lblMachineIdText = new LabelComponent();

		ConfigurationInstallationNodeContribution() {
			super(new URCapAPI(null, null, null), new DataModel());
		}

		public void openView() {
			SmartLoggerTranslationService.getTranslator().execute(getClass(), this);
		}

		public void closeView() {
		}

		public void generateScript(ScriptWriter writer) {
		}
	}

	@Test
	void translatorSetsTheAnnotatedComponentTexts() throws Exception {
		// where the plug-in's Activator puts its language files
		Path en = Path.of("/programs/.dti/smartlogger/languages/en.json");
		boolean made = !Files.exists(en), madeDir = !Files.exists(en.getParent());
		if (made) {
			Files.createDirectories(en.getParent());
			try (InputStream in = getClass().getResourceAsStream("/languages/en.json")) {
				Files.copy(in, en);
			}
		}
		try {
			Locale.setDefault(Locale.ENGLISH);
			ConfigurationInstallationNodeContribution node = new ConfigurationInstallationNodeContribution();
			node.openView();
			assertEquals("User:", node.lblUserText.getText());
			assertEquals("Export logs to USB", ConfigurationInstallationNodeContribution.btnToUsb.getText());
			assertEquals("", node.lblMachineIdText.getText());

			SmartLoggerTranslationService.getTranslator().execute(node.getClass(), node, true);
			assertEquals("Serial number:", node.lblMachineIdText.getText());
		} finally {
			if (made)
				Files.delete(en);
			if (madeDir)
				en.getParent().toFile().delete();
		}
	}
}
