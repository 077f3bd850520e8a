/*
 * Draws the login form inside a card. The form reads from and writes to `MutableState` holders
 * owned by the caller, so typed text and the password-visibility toggle live outside this
 * composable and outlast its recompositions. A login attempt leaves through `onLoginClick`, either
 * from the button or from the keyboard's Done action, and both paths first require non-blank
 * username and password. The caller drives the rest: `isLoading` locks the inputs and shows a
 * spinner in the button, a non-null `errorMessage` shows a warning banner, and the `show*` flags
 * and sizes in `dimensions` choose which header parts appear and how large they are.
 */
package com.example.quimica360.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.quimica360.ui.theme.ButtonBlue
import com.example.quimica360.ui.theme.DarkBlueText

// Content of the login card: header, credential fields, error banner, submit button and footer.
@Composable
internal fun ColumnScope.LoginCardContent(
    dimensions: LoginDimensions,
    focusManager: FocusManager,
    isLoading: Boolean,
    onLoginClick: (String, String) -> Unit,
    errorMessage: String?,
    username: MutableState<String>,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>
) {
    // The inner column fills the card, applies the card padding from `dimensions` and centers its
    // children on both axes, so a short form sits in the middle of the card instead of at the top.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = dimensions.cardHorizontalPadding,
                vertical = dimensions.cardVerticalPadding
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and the spacer below it are toggled together by `showUserIcon`, so hiding the
        // icon leaves no empty gap above the title.
        if (dimensions.showUserIcon) {
            // The background is `ButtonBlue` at 10% alpha, and its rounding uses the same
            // `cornerRadius` as the rest of the card's styling.
            Surface(
                modifier = Modifier.size(dimensions.userIconContainerSize),
                shape = RoundedCornerShape(dimensions.cornerRadius),
                color = ButtonBlue.copy(alpha = 0.1f)
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = "Usuario",
                        modifier = Modifier.size(dimensions.smallIconSize),
                        tint = ButtonBlue
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensions.elementSpacing))
        }

        // The title uses the same text as the submit button's label, in bold at `titleTextSize`.
        Text(
            text = "Iniciar Sesi\u00f3n",
            color = DarkBlueText,
            fontSize = dimensions.titleTextSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // The subtitle and its leading small spacer share one condition, so turning
        // `showAccessText` off removes both.
        if (dimensions.showAccessText) {
            Spacer(modifier = Modifier.height(dimensions.smallSpacing))
            Text(
                text = "Accede a tu cuenta",
                color = DarkBlueText.copy(alpha = 0.6f),
                fontSize = dimensions.accessTextSize,
                textAlign = TextAlign.Center
            )
        }

        // A large gap separates the header group from the input fields.
        Spacer(modifier = Modifier.height(dimensions.largeSpacing))

        // The username field writes each keystroke straight into the caller's state, with no
        // trimming or validation here. Blankness is checked only at submit time. The field is
        // disabled while `isLoading` is true, so the text cannot change during a request. The line
        // height is 1.3 times the input text size; for example, 16.sp gives 20.8.sp.
        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = dimensions.inputHeight),
            enabled = !isLoading,
            textStyle = LocalTextStyle.current.copy(
                fontSize = dimensions.inputTextSize,
                lineHeight = dimensions.inputTextSize * 1.3
            ),
            label = {
                Text(text = "Usuario", fontSize = dimensions.inputTextSize)
            },
            placeholder = {
                Text(
                    text = "Ingresa tu usuario",
                    color = Color.LightGray,
                    fontSize = dimensions.inputTextSize
                )
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    modifier = Modifier.size(dimensions.smallIconSize),
                    tint = ButtonBlue.copy(alpha = 0.6f)
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) }
            ),
            singleLine = true,
            shape = RoundedCornerShape(dimensions.inputCornerRadius),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = ButtonBlue,
                focusedBorderColor = ButtonBlue,
                unfocusedBorderColor = Color.LightGray,
                focusedLabelColor = ButtonBlue
            )
        )

        // The element spacing between the two fields matches the spacing used above the error
        // banner and below the button.
        Spacer(modifier = Modifier.height(dimensions.elementSpacing))

        // The password is kept as plain text in `password.value`. `visualTransformation` only
        // changes how it is drawn, masking it unless `passwordVisible` is true. The Next action on
        // the username field moves focus down into this field because it is the next focusable
        // element in the column.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = dimensions.inputHeight),
            enabled = !isLoading,
            textStyle = LocalTextStyle.current.copy(
                fontSize = dimensions.inputTextSize,
                lineHeight = dimensions.inputTextSize * 1.3
            ),
            label = {
                Text(text = "Contrase\u00f1a", fontSize = dimensions.inputTextSize)
            },
            placeholder = {
                Text(
                    text = "Ingresa tu contrase\u00f1a",
                    color = Color.LightGray,
                    fontSize = dimensions.inputTextSize
                )
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(dimensions.smallIconSize),
                    tint = ButtonBlue.copy(alpha = 0.6f)
                )
            },
            trailingIcon = {
                IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                    // The icon shows the action the tap will perform, not the current state. While
                    // the password is visible it shows `VisibilityOff` with the "hide"
                    // description, and while masked it shows `Visibility` with the "show"
                    // description.
                    Icon(
                        imageVector = if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (passwordVisible.value) "Ocultar contrase\u00f1a" else "Mostrar contrase\u00f1a",
                        modifier = Modifier.size(dimensions.smallIconSize),
                        tint = ButtonBlue.copy(alpha = 0.6f)
                    )
                }
            },
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    // Submit only when both fields are filled
                    if (username.value.isNotBlank() && password.value.isNotBlank()) {
                        // Focus is cleared before the blank check, so pressing Done always closes
                        // the keyboard even when nothing is submitted. The values go out
                        // untrimmed; a username of " ana " is passed with its spaces.
                        onLoginClick(username.value, password.value)
                    }
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(dimensions.inputCornerRadius),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = ButtonBlue,
                focusedBorderColor = ButtonBlue,
                unfocusedBorderColor = Color.LightGray,
                focusedLabelColor = ButtonBlue
            )
        )

        // The banner appears for any non-null message. An empty string still draws the banner with
        // an empty text line.
        if (errorMessage != null) {
            Spacer(modifier = Modifier.height(dimensions.elementSpacing))
            // The banner spans the full width and uses the input corner radius so it lines up
            // visually with the fields above it.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(dimensions.inputCornerRadius),
                color = Color(0xFFFFEBEE)
            ) {
                // The warning icon and the message sit side by side, centered vertically. The
                // message uses `footerTextSize` rather than the input size.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(dimensions.smallIconSize),
                        tint = Color(0xFFFFA16C)
                    )
                    Spacer(modifier = Modifier.width(dimensions.smallSpacing))
                    Text(
                        text = errorMessage,
                        color = Color(0xFFE23C1C),
                        fontSize = dimensions.footerTextSize,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        // The same large gap used under the header separates the fields or banner from the submit
        // button.
        Spacer(modifier = Modifier.height(dimensions.largeSpacing))

        // `enabled` is recomputed on every recomposition from the current field values and
        // `isLoading`. For example, a username of only spaces makes `isNotBlank()` false and greys
        // the button out. The check inside `onClick` uses the same condition as the Done action,
        // so both submit paths send only non-blank values.
        Button(
            onClick = {
                if (username.value.isNotBlank() && password.value.isNotBlank()) {
                    onLoginClick(username.value, password.value)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensions.buttonHeight),
            enabled = username.value.isNotBlank() && password.value.isNotBlank() && !isLoading,
            shape = RoundedCornerShape(dimensions.inputCornerRadius),
            colors = ButtonDefaults.buttonColors(
                containerColor = ButtonBlue,
                disabledContainerColor = ButtonBlue.copy(alpha = 0.5f)
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 4.dp,
                pressedElevation = 8.dp
            )
        ) {
            // While loading, the button is disabled and shows its `disabledContainerColor`
            // (`ButtonBlue` at 50% alpha). A white spinner the size of a small icon replaces the
            // label, so the button keeps its fixed `buttonHeight`.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimensions.smallIconSize),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = "Iniciar Sesi\u00f3n",
                    fontSize = dimensions.inputTextSize,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // The element spacing separates the button from the footer line.
        Spacer(modifier = Modifier.height(dimensions.elementSpacing))

        // The footer row is centered horizontally and aligns the icon with the caption's vertical
        // center.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is loaded with `painterResource` from the platform's built-in `ic_secure`
            // drawable rather than from the app's resources. It is tinted to half-alpha
            // `DarkBlueText` to match the muted caption.
            Icon(
                painter = painterResource(android.R.drawable.ic_secure),
                contentDescription = null,
                modifier = Modifier.size(dimensions.smallIconSize),
                tint = DarkBlueText.copy(alpha = 0.5f)
            )
            // The small horizontal spacing matches the gap between the warning icon and the
            // message in the error banner.
            Spacer(modifier = Modifier.width(dimensions.smallSpacing))
            Text(
                text = "Conexi\u00f3n segura \u2022 Qu\u00edmica 360 \u00a9 2025",
                color = DarkBlueText.copy(alpha = 0.6f),
                fontSize = dimensions.footerTextSize,
                textAlign = TextAlign.Center
            )
        }
    }
}
